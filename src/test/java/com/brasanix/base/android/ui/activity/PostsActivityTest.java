package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.PostsListAdapter;
import com.brasanix.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import forumserver.ForumServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A topic's posts (PostsActivity, PostsListAdapter) and what each post offers, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PostsActivityTest {

	private ForumServer server;
	private Application app;
	private MCResource resource;

	@Before
	public void setUp() throws Exception {
		server = ForumServer.startForTests();
		app = RuntimeEnvironment.getApplication();
		resource = MCResource.getInstance(app);
	}

	private void login(String email, String password) {
		assertNull(new UserServiceImpl(app).login(email, password));
	}

	/** Runs the main looper until the condition holds (the tasks do real HTTP). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The posts screen of a topic, as a topic row opens it, once its first page is shown. */
	private PostsActivity open(long boardId, long topicId) throws Exception {
		Intent intent = new Intent(app, PostsActivity.class);
		intent.putExtra("boardId", boardId);
		intent.putExtra("boardName", "Board");
		intent.putExtra("topicId", topicId);
		final PostsActivity activity = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
		waitFor(() -> adapter(activity).getCount() > 0);
		return activity;
	}

	private PostsListAdapter adapter(PostsActivity activity) {
		ListView listView = (ListView) activity.findViewById(resource.getViewId("mc_forum_lv"));
		return (PostsListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	/** The row of the post, bound by the adapter. */
	private View row(PostsActivity activity, int position) {
		return adapter(activity).getView(position, null, (ViewGroup) activity.findViewById(resource.getViewId("mc_forum_lv")));
	}

	private View find(View row, String id) {
		return row.findViewById(resource.getViewId(id));
	}

	private String text(View row, String id) {
		return ((TextView) find(row, id)).getText().toString();
	}

	@Test
	public void showsTheTopicAndItsRepliesAndTheTopicDetailOnTap() throws Exception {
		login("carol@example.com", "carol123");
		PostsActivity activity = open(11, 1);
		assertEquals(4, adapter(activity).getCount());

		View topic = row(activity, 0);
		assertEquals("Which phone should I buy?", text(topic, "mc_forum_topic_title_text"));
		assertEquals("Bob", text(topic, "mc_forum_topic_user_text"));
		assertEquals("Berlin, Alexanderplatz", text(topic, "mc_forum_topic_location_text"));
		assertEquals(2, ((LinearLayout) find(topic, "mc_forum_level_box")).getChildCount());

		View alice = row(activity, 1);
		assertEquals("Moderator\nFriend", text(alice, "mc_forum_role_text"));
		assertEquals(3, ((LinearLayout) find(alice, "mc_forum_reply_level_box")).getChildCount());
		assertEquals("Hamburg, Jungfernstieg", text(alice, "mc_forum_reply_location_text"));
		assertEquals("1F", text(alice, "mc_forum_reply_lab_text"));

		View carol = row(activity, 2);
		assertEquals(View.VISIBLE, find(carol, "mc_forum_reply_quote_content_text").getVisibility());
		assertTrue(text(carol, "mc_forum_reply_quote_content_text").startsWith("Alice: Get the small one"));
		assertEquals("2F", text(carol, "mc_forum_reply_lab_text"));

		topic.performClick();
		final LinearLayout content = (LinearLayout) find(topic, "mc_forum_topic_content_layout");
		waitFor(() -> content.getChildCount() > 0);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertTrue(text(content.getChildAt(0), "mc_forum_topic_info_text").startsWith("My old phone broke."));
	}
}
