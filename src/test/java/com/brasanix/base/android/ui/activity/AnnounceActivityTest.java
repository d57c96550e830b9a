/*
 * Runs AnnounceActivity against ForumServer in two ways: opened from the home screen's
 * announcement line, and opened directly with board and announcement ids. The first test waits
 * until the list holds a text row and an image row and both images are bitmaps, then checks the
 * header texts and the share intent. The second test checks the error toast for an unknown
 * announcement, that share starts nothing when no announcement has loaded, and a board
 * announcement's title with its no-data toast.
 */
package com.brasanix.base.android.ui.activity;

import static com.brasanix.Await.await;
import static com.brasanix.Await.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.util.DateUtil;

import forumserver.ForumServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnnounceActivityTest {

	/**
	 * The announcement body expected on screen. The share text uses only its first 70 characters.
	 */
	private static final String WELCOME = "Welcome! Please be kind to each other, stay on topic in each board, "
			+ "and read the rules before you post your first topic. Have fun.";

	@Before
	public void setUp() throws Exception {
		// Runs before each test, before any activity sends a request.
		ForumServer.startForTests();
	}

	/**
	 * Builds the activity as if it had been started with these two extras. setup takes it through
	 * resume, which starts its loading.
	 */
	private AnnounceActivity open(long boardId, long announceId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnounceActivity.class)
				.putExtra("boardId", boardId).putExtra("announceId", announceId);
		return Robolectric.buildActivity(AnnounceActivity.class, intent).setup().get();
	}

	@Test
	public void theHomesAnnouncementShowsAndSharesItsTitleAndStart() throws Exception {
		TopicListFragmentActivity home = Robolectric.buildActivity(TopicListFragmentActivity.class).setup().get();
		// Opening from the home screen checks that the clicked line's intent alone carries enough
		// for the activity to load the announcement.
		home.findViewById(MCResource.getInstance(home).getViewId("mc_forum_announce_text")).performClick();
		final AnnounceActivity activity = Robolectric.buildActivity(AnnounceActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		final MCResource resource = MCResource.getInstance(activity);
		final ImageView icon = (ImageView) activity.findViewById(resource.getViewId("mc_forum_announce_author_img"));
		final ListView content = (ListView) activity.findViewById(resource.getViewId("mc_forum_anno_content_list"));
		// Waits until there are two rows, text then image, and both the author icon and the image
		// row's picture hold bitmaps, before any text is checked.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return content.getChildCount() == 2 && icon.getBackground() instanceof BitmapDrawable
						&& ((ImageView) content.getChildAt(1).findViewById(resource.getViewId("mc_forum_topic_info_img")))
								.getDrawable() instanceof BitmapDrawable;
			}
		});
		assertEquals(View.VISIBLE,
				activity.findViewById(resource.getViewId("mc_forum_show_announce_detail_layout")).getVisibility());
		assertEquals("Announcement", text(activity, "mc_forum_board_name_btn"));
		assertEquals("Alice", text(activity, "mc_forum_announce_author_text"));
		assertEquals("Welcome to the forum", text(activity, "mc_forum_announce_title_text"));
		// The expected date is built with DateUtil.getFormatTime, so the check holds in any time
		// zone.
		assertEquals(DateUtil.getFormatTime(1765000000000L), text(activity, "mc_forum_announce_start_date_text"));
		assertEquals(WELCOME, ((TextView) content.getChildAt(0).findViewById(resource
				.getViewId("mc_forum_topic_info_text"))).getText().toString());

		activity.findViewById(resource.getViewId("mc_forum_share_announce_btn")).performClick();
		// The share button starts a chooser, and the actual send intent travels inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text is the title between # marks, then a newline, then the body cut to 70
		// characters.
		assertEquals("#Welcome to the forum#\n" + WELCOME.substring(0, 70), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void anUnknownAnnouncementShowsTheServersErrorAndNoneShowsNoData() throws Exception {
		AnnounceActivity unknown = open(0, 99);
		// The toast carries the server's error message for the unknown announcement.
		awaitToast("The announcement does not exist.");
		// share has nothing to share
		unknown.findViewById(MCResource.getInstance(unknown).getViewId("mc_forum_share_announce_btn")).performClick();
		// null here means no activity was started.
		assertNull(shadowOf(unknown).getNextStartedActivity());
		AnnounceActivity board = open(5, 0);
		// The header title is already set once setup returns, before loading ends. Only after that
		// is the no-data toast awaited.
		assertEquals("Board announcement", text(board, "mc_forum_board_name_btn"));
		awaitToast("No data.");
	}

	private static String text(AnnounceActivity activity, String id) {
		return ((TextView) activity.findViewById(MCResource.getInstance(activity).getViewId(id))).getText().toString();
	}
}
