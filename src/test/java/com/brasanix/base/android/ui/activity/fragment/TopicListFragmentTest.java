/*
 * Tests the topic list screen against the test forum server: the launcher's home with its
 * sub-boards, paging and pull to refresh, type filters, search, publishing checks, ads and the
 * back key. open builds the screen from an intent and waits until the pull header no longer says
 * it is refreshing, which the click helper repeats after each tap that reloads. Rows are read
 * through the list's wrapped TopicListAdapter, and started screens through the activity's shadow.
 * The server's stored boards and topics are edited in place to make a test's case, such as a fifth
 * sub-board or a renamed topic.
 */
package com.brasanix.base.android.ui.activity.fragment;

import static com.brasanix.Await.await;
import static com.brasanix.Await.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.SearchTopicListActivity;
import com.brasanix.base.android.ui.activity.UserLoginActivity;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import forumserver.ForumServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicListFragmentTest {

	private ForumServer server;
	private TopicListFragmentActivity activity;
	private MCResource resource;
	/**
	 * The screen's list; its adapter is wrapped because the list carries header and footer views.
	 */
	private ListView listView;

	@Before
	public void setUp() throws Exception {
		server = ForumServer.startForTests();
		// location granted: the launcher asks for nothing
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	private void open(Intent intent) throws Exception {
		// Each call replaces the activity, so resource and listView must be read again from the
		// new screen, as the next lines do.
		activity = Robolectric.buildActivity(TopicListFragmentActivity.class, intent).setup().get();
		resource = MCResource.getInstance(activity);
		listView = (ListView) view("mc_forum_lv");
		awaitLoaded();
	}

	private void openBoard(long boardId, String boardName) throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), TopicListFragmentActivity.class)
				.putExtra("boardId", boardId).putExtra("boardName", boardName));
	}

	private View view(String name) {
		return activity.findViewById(resource.getViewId(name));
	}

	private String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	/** Waits for the load the screen started: the pull header stops telling it is refreshing. */
	private void awaitLoaded() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !text("mc_forum_pull_to_refresh_text").equals("Refreshing…");
			}
		});
	}

	private String rowText(View row, String name) {
		return ((TextView) row.findViewById(resource.getViewId(name))).getText().toString();
	}

	private TopicListAdapter adapter() {
		// The list wraps the adapter because of its pull header and pager footer;
		// getWrappedAdapter gives back the TopicListAdapter itself.
		return (TopicListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	private void click(String name) throws Exception {
		view(name).performClick();
		// Only for taps that start a load; waiting right after the tap relies on the header
		// already showing that it is refreshing.
		awaitLoaded();
	}

	@Test
	public void theLauncherOpensTheForumHomeWithItsBoards() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launch intent has no board extras, so the screen shows the forum home.
		open(launch);
		assertEquals(20, adapter().getCount());
		assertEquals("Forum news: replies are closed here", adapter().getItem(0).getTitle());
		// Page 1 holds 20 rows, and the total of two pages comes from the server's count.
		assertEquals("Page 1 of 2", text("mc_forum_total_page_text"));

		// the home's top-level boards, one a row (the seed's home category type is 1)
		assertEquals("Sub-boards(4)", text("mc_forum_board_category_text"));
		LinearLayout boards = (LinearLayout) view("mc_forum_board_category_box");
		// The sub-board box starts hidden, and tapping the "Sub-boards(4)" text opens it.
		assertEquals(View.GONE, boards.getVisibility());
		view("mc_forum_board_category_text").performClick();
		assertEquals(View.VISIBLE, boards.getVisibility());
		assertEquals(4, boards.getChildCount());
		View tech = boards.getChildAt(0);
		assertEquals("Tech", ((TextView) tech.findViewById(resource.getViewId("mc_forum_board_name_text"))).getText()
				.toString());
		tech.performClick();
		Intent board = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopicListFragmentActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(1, board.getLongExtra("boardId", -1));

		// Life shows its four sub-boards two a row (category type 2)
		openBoard(2, "Life");
		boards = (LinearLayout) view("mc_forum_board_category_box");
		assertEquals(2, boards.getChildCount());
		View right = boards.getChildAt(0).findViewById(resource.getViewId("mc_forum_board_right_item_box"));
		// The right half shows the name cut short, "Trav...", while the intent it starts carries
		// the full name "Travel" and board id 22.
		assertEquals("Trav...", ((TextView) right.findViewById(resource.getViewId("mc_forum_board_right_name_text")))
				.getText().toString());
		right.performClick();
		board = shadowOf(activity).getNextStartedActivity();
		assertEquals(22, board.getLongExtra("boardId", -1));
		assertEquals("Travel", board.getStringExtra("boardName"));

		// a fifth sub-board makes a last row of one, whose empty right half opens nothing
		Map<String, Object> music = new HashMap<String, Object>();
		music.put("boardId", 25L);
		music.put("boardName", "Music");
		music.put("parentId", 2L);
		server.list("boards").add(music);
		openBoard(2, "Life");
		// Five sub-boards two a row make three rows: indexes 0 and 1 are full, and index 2 holds
		// Music on its left.
		View last = ((LinearLayout) view("mc_forum_board_category_box")).getChildAt(2);
		assertEquals("Music", ((TextView) last.findViewById(resource.getViewId("mc_forum_board_left_name_text")))
				.getText().toString());
		last.findViewById(resource.getViewId("mc_forum_board_right_item_box")).performClick();
		// The empty right half has a click target, but tapping it starts no screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Pulls the list down by dy pixels from its top, as a finger does. */
	private void pull(float dy) {
		// the finger first scrolls the list to its top, where the pull header shows
		listView.scrollListBy(-5000);
		// Runs the scroll's posted work before the touch events, so the pull starts from a list
		// that is at its top.
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// The finger moves in two steps, half the distance and then all of it, before it lifts at
		// the final height.
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 10 + dy / 2, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, 50, 10 + dy, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
	}

	@Test
	public void thePagerMovesThroughThePagesAndPullingReloadsTheCurrentOne() throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), TopicListFragmentActivity.class));
		click("mc_forum_next_page_btn");
		assertEquals("Page 2 of 2", text("mc_forum_total_page_text"));
		assertEquals(8, adapter().getCount());
		assertEquals("Chat topic 3", adapter().getItem(0).getTitle());
		// Page 2 of 2 holds the remaining 8 topics; the one footer view is the pager.
		assertEquals(1, listView.getFooterViewsCount());
		// a row: title, author, replies and views, the thumbnail of its first picture
		final View row = adapter().getView(4, null, listView);
		assertEquals("Photos of my new desk", rowText(row, "mc_forum_topic_title_text"));
		assertEquals("Alice", rowText(row, "mc_forum_topic_user_text"));
		assertEquals("1 replies · 6 views", rowText(row, "mc_forum_reply_hit_text"));
		// The thumbnail loads after the row is built, so its visibility is awaited rather than
		// read at once.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return row.findViewById(resource.getViewId("mc_forum_thumbnail_img")).getVisibility() == View.VISIBLE;
			}
		});

		// pulling reloads page 2 from the server
		server.find("topics", "topicId", 8).put("title", "Chat topic 3, edited");
		// 300 density-independent pixels become device pixels by multiplying by the density; this
		// pull is long enough to reload.
		pull(300 * activity.getResources().getDisplayMetrics().density);
		awaitLoaded();
		assertEquals("Page 2 of 2", text("mc_forum_total_page_text"));
		assertEquals("Chat topic 3, edited", adapter().getItem(0).getTitle());

		// a short pull does not reload
		server.find("topics", "topicId", 8).put("title", "Chat topic 3");
		// 20 units scaled the same way are too short: the title set back on the server is not
		// fetched.
		pull(20 * activity.getResources().getDisplayMetrics().density);
		awaitLoaded();
		assertEquals("Chat topic 3, edited", adapter().getItem(0).getTitle());

		// a board of one page has no pager
		openBoard(1, "Tech");
		assertEquals(2, adapter().getCount());
		// With one page, the list has no pager footer.
		assertEquals(0, listView.getFooterViewsCount());
	}

	private void assertFirstTitles(String first, String second) {
		assertEquals(first, adapter().getItem(0).getTitle());
		assertEquals(second, adapter().getItem(1).getTitle());
	}

	@Test
	public void eachFilterLoadsItsListAndEmptyOrFailedLoadsSayWhy() throws Exception {
		// a new reply moves the oldest topic to the top of the list by latest reply
		server.find("topics", "topicId", 1).put("lastReplyDate", 1765200000000L);
		open(new Intent(RuntimeEnvironment.getApplication(), TopicListFragmentActivity.class));
		assertFirstTitles("Which phone should I buy?", "Forum news: replies are closed here");

		// Each entry is the filter's view name, the header text it sets and the two titles
		// expected first; the last entry, all posts, sets an empty header.
		String[][] filters = { { "mc_forum_essence_posts_text", "Essence", "Which phone should I buy?", "Photos of my new desk" },
				{ "mc_forum_hot_posts_text", "Hot", "Which phone should I buy?", "Closed: old meetup thread" },
				{ "mc_forum_posts_time_text", "By time", "Forum news: replies are closed here", "Chat topic 22" },
				{ "mc_forum_all_posts_text", "", "Which phone should I buy?", "Forum news: replies are closed here" } };
		// Each pass opens the type box from the board name, picks a filter and checks that the box
		// closes and the list reloads in that filter's order.
		for (String[] filter : filters) {
			view("mc_forum_board_name_layout").performClick();
			assertEquals(View.VISIBLE, view("mc_forum_topic_type_box").getVisibility());
			click(filter[0]);
			assertEquals(View.GONE, view("mc_forum_topic_type_box").getVisibility());
			assertEquals(filter[1], text("mc_forum_board_name_text"));
			assertFirstTitles(filter[2], filter[3]);
		}
		view("mc_forum_board_name_layout").performClick();
		click("mc_forum_vote_posts_text");
		assertEquals("Polls", text("mc_forum_board_name_text"));
		// The polls filter lists the one poll topic.
		assertEquals(1, adapter().getCount());
		assertEquals("Best pizza in town? Vote!", adapter().getItem(0).getTitle());

		openBoard(3, "Chat");
		view("mc_forum_board_name_layout").performClick();
		click("mc_forum_essence_posts_text");
		// An empty result shows the toast and leaves the list with no rows.
		assertEquals(0, adapter().getCount());
		assertEquals("There are no topics.", ShadowToast.getTextOfLatestToast());

		openBoard(99, "Gone");
		// Opening a board id the server does not have shows its error as a toast.
		assertEquals("The board does not exist.", ShadowToast.getTextOfLatestToast());
	}

	private ListView search(String keyword) throws Exception {
		((EditText) view("mc_forum_search_edit")).setText(keyword);
		view("mc_forum_search_btn").performClick();
		// The search button starts SearchTopicListActivity, whose own list the helper returns; its
		// rows load later, so callers wait.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchTopicListActivity.class.getName(), intent.getComponent().getClassName());
		Activity results = Robolectric.buildActivity(SearchTopicListActivity.class, intent).setup().get();
		return (ListView) results.findViewById(resource.getViewId("mc_forum_lv"));
	}

	@Test
	public void theSearchFieldListsTheTopicsHoldingTheKeyword() throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), TopicListFragmentActivity.class));
		assertEquals(View.VISIBLE, view("mc_forum_search_edit").getVisibility());
		// The keyword with spaces around it still finds the one topic holding it.
		final ListView found = search(" pizza ");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return found.getAdapter().getCount() == 1;
			}
		});
		assertEquals("Best pizza in town? Vote!", ((TopicModel) found.getAdapter().getItem(0)).getTitle());

		ListView none = search("nothing like this");
		awaitToast("No topic holds this keyword.");
		assertEquals(0, none.getAdapter().getCount());

		((EditText) view("mc_forum_search_edit")).setText("  ");
		view("mc_forum_search_btn").performClick();
		assertEquals("Enter a keyword to search for.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	private Intent publish() throws Exception {
		// Counts the toasts before the tap, so a toast shown by this tap can be told from older
		// ones.
		final int toasts = ShadowToast.shownToastCount();
		view("mc_forum_publish_btn").performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the started intent in the queue for the get below; when the tap only
				// shows a toast, that get returns null.
				return shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void publishingChecksThePermissionAndTheLoginFirst() throws Exception {
		openBoard(1, "Tech");
		Intent login = publish();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// The login carries the asked-for screen and its params, boardId 1, so a later login can
		// open the publish screen.
		assertEquals(PublishTopicActivity.class, login.getSerializableExtra(LoginInterceptor.GO_TO_ACTIVITY_CLASS));
		assertEquals(1L, ((HashMap<?, ?>) login.getSerializableExtra("goParam")).get("boardId"));

		// login returns null on success.
		assertEquals(null, new UserServiceImpl(activity).login("alice@example.com", "alice123"));
		Intent publish = publish();
		assertEquals(PublishTopicActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(1, publish.getLongExtra("boardId", 0));
		assertEquals("Tech", publish.getStringExtra("boardName"));

		openBoard(4, "News");
		// The News board allows no publishing, so the tap shows a toast and starts no screen.
		assertEquals(null, publish());
		assertEquals("You may not publish topics in this board.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theListShowsTheAdsOfItsPlaces() throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), TopicListFragmentActivity.class));
		// the places of page 1 (20 rows, three ads): rows 0, 6 and 12 show positions 1, 2 and 3
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The ad loads after the row is built; one child in the box means it has arrived.
				return adBox(0).getChildCount() == 1;
			}
		});
		TextView text = (TextView) adBox(0).findViewById(resource.getViewId("mc_ad_text"));
		assertEquals("Spring sale at Example Shop", text.getText().toString());
		adBox(0).getChildAt(0).performClick();
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// Tapping a text ad opens its link with ACTION_VIEW.
		assertEquals("http://www.example.com/shop", link.getDataString());

		final ViewGroup picture = adBox(6);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return picture.findViewById(resource.getViewId("mc_ad_img")).getVisibility() == View.VISIBLE;
			}
		});
		// Row 1 is not an ad place, so its box stays empty.
		assertEquals(0, adBox(1).getChildCount());
		assertEquals(0, adBox(12).getChildCount());
	}

	/** The ad box above the row. */
	private ViewGroup adBox(int row) {
		// Builds the row fresh through the adapter and returns its ad box.
		return (ViewGroup) adapter().getView(row, null, listView).findViewById(resource.getViewId("mc_ad_header_box"));
	}

	private void pressBack() {
		// Both the down and the up of the key are sent, as a real press would send them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backClosesAnOpenTypeBoxFirstThenTheScreen() throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), TopicListFragmentActivity.class));
		view("mc_forum_board_name_layout").performClick();
		pressBack();
		assertEquals(View.GONE, view("mc_forum_topic_type_box").getVisibility());
		// The first back only closes the type box; the second finishes the screen.
		assertFalse(activity.isFinishing());
		pressBack();
		assertTrue(activity.isFinishing());
	}
}
