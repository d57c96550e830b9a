package com.brasanix.forum.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.brasanix.forum.android.model.TopicDraftModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicDraftDBUtilTest {

	private Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aDraftSavedAgainReplacesItsRowUntilDeleted() {
		TopicDraftDBUtil drafts = TopicDraftDBUtil.getInstance(app);
		assertNull(drafts.getTopicDraft(1));
		drafts.updateDraft(draft("First", "1"));
		drafts.updateDraft(draft("It's 'quoted'", "1,2"));
		TopicDraftModel draft = drafts.getTopicDraft(1);
		assertEquals("It's 'quoted'", draft.getTitle());
		assertEquals("1,2", draft.getAid());
		assertEquals(3, draft.getBoardId());
		drafts.deleteDraft(1);
		assertNull(drafts.getTopicDraft(1));
	}

	@Test
	public void aVoteIsKeptPerTopicAndUser() {
		PollPostsDBUtil polls = PollPostsDBUtil.getInstance(app);
		polls.updatePosts(1, 3, 5000, 1000);
		polls.updatePosts(1, 3, 9000, 2000);
		assertEquals(9000, polls.getposts(3, 1));
		assertEquals(0, polls.getposts(3, 2));
		assertEquals(0, polls.getposts(4, 1));
	}

	private TopicDraftModel draft(String title, String aid) {
		TopicDraftModel draft = new TopicDraftModel();
		draft.setId(1);
		draft.setBoardId(3);
		draft.setBoardName("Chat");
		draft.setTitle(title);
		draft.setContent("Text\u00df\u00e1http://127.0.0.1:18693/images/upload-1.png\u00df");
		draft.setAid(aid);
		return draft;
	}
}
