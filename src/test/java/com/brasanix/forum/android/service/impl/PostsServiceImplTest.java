package com.brasanix.forum.android.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.TopicModel;

import forumserver.ForumServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostsServiceImplTest {

	private Application app;
	private PostsServiceImpl postsService;

	@Before
	public void setUp() throws Exception {
		ForumServer.startForTests();
		app = RuntimeEnvironment.getApplication();
		postsService = new PostsServiceImpl(app);
	}

	@Test
	public void topicListsArePagedAndCarryTheSubBoards() {
		List<TopicModel> page2 = postsService.getBoardTopicList(3, 2, 20);
		assertEquals(3, page2.size());
		assertEquals(23, page2.get(0).getTotalNum());
		assertNull(page2.get(0).getBoardList());

		// category type 2: the sub-boards come in rows of two
		TopicModel life = postsService.getBoardTopicList(2, 1, 20).get(0);
		assertEquals(2, life.getBoardCategoryType());
		assertEquals(4, life.getBoardCategoryCount());
		assertEquals(2, life.getBoardList().size());
		assertEquals(23, life.getBoardList().get(1).getBoards().get(0).getBoardId());
		assertEquals(1, postsService.getBoardTopicList(1, 1, 20).get(0).getBoardCategoryType());

		assertEquals("mc_forum_error_board_not_exist", postsService.getBoardTopicList(99, 1, 20).get(0).getErrorCode());
	}

	@Test
	public void publishAnswersFollowTheForumVersion() {
		new UserServiceImpl(app).login("alice@example.com", "alice123");
		String content = postsService.createPublishTopicJson("Hi", "\u00df", "\u00e1", null);
		BaseModel published = postsService.publishTopic(3, "At 2.5", content, false, 0, 0, null, false, "");
		assertEquals(1, published.getRs());
		assertEquals("", published.getPathOrContent());
		assertEquals("mc_forum_error_param", postsService.publishTopic(3, " ", content, false, 0, 0, null, false, "")
				.getErrorCode());

		SharedPreferencesDB.getInstance(app).setDiscusVersion("2.0");
		assertNull(postsService.publishTopic(3, "At 2.0", content, false, 0, 0, null, false, ""));
		assertEquals("mc_forum_error_no_permission", postsService.publishTopic(4, "Refused", content, false, 0, 0,
				null, false, "").getErrorCode());

		List<TopicModel> newest = postsService.getPostTimeBoardTopicList(3, 1, 20);
		assertEquals("At 2.0", newest.get(0).getTitle());
		assertEquals("At 2.5", newest.get(1).getTitle());
		assertEquals(25, newest.get(0).getTotalNum());
	}
}
