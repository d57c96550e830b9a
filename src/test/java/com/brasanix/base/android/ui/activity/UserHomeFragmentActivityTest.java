/*
 * Drives the user home screen under Robolectric against a forum server started for each test, with
 * user 1 logged in before any screen opens. The helpers find views by resource name through
 * MCResource, poll with Await until background loads settle, and read the Intent a click started
 * from the activity's shadow. Most tests therefore click a view, build the next screen from that
 * Intent with open, and wait for its list rows. Server tables are read to check follows, blocks
 * and reports, and written to set up conflicts and changed data.
 */
package com.brasanix.base.android.ui.activity;

import static com.brasanix.Await.await;
import static com.brasanix.Await.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserFriendsFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.os.service.HeartMsgOSService;
import com.brasanix.forum.android.service.impl.MentionFriendServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import forumserver.ForumServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Implements MCConstant so extra keys such as USER_ID, TOPIC_ID and MSG_FRAGMENT_ID can be used
 * unqualified when reading Intents.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomeFragmentActivityTest implements MCConstant {

	/**
	 * Replaced in every setUp; the tests read and change its tables directly.
	 */
	private ForumServer server;
	private MCResource resource;

	@Before
	public void setUp() throws Exception {
		// The server must be running before the login below and before any screen loads data.
		server = ForumServer.startForTests();
		// The login has to come before openHome, because openHome(0) shows the logged-in user's
		// own home, and the logout test checks isLogin before and after confirming.
		new UserServiceImpl(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice123");
		resource = MCResource.getInstance(RuntimeEnvironment.getApplication());
	}

	private static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
		// setup() runs the activity through create, start and resume, so its layout is attached
		// and findViewById works as soon as this returns.
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** The home as the program opens it: none = the own home, else MCForumHelper.gotoUserInfo's. */
	private UserHomeFragmentActivity openHome(long userId) {
		// With userId 0 or below, the bare Intent carries no user extra. Otherwise the Intent that
		// gotoUserInfo started from a throwaway AboutActivity replaces it, so the home gets
		// exactly the extras the program passes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeFragmentActivity.class);
		if (userId > 0) {
			Activity from = Robolectric.buildActivity(AboutActivity.class).setup().get();
			MCForumHelper.gotoUserInfo(from, resource, userId);
			intent = shadowOf(from).getNextStartedActivity();
		}
		return open(UserHomeFragmentActivity.class, intent);
	}

	/**
	 * Ids are looked up by name at run time. A view missing from the inflated layout gives null,
	 * which the own/other box assertions rely on.
	 */
	private View view(Activity activity, String id) {
		return activity.findViewById(resource.getViewId(id));
	}

	private String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/**
	 * Polls rather than reads once, because the name is filled in only after the user data arrives
	 * in the background.
	 */
	private void awaitText(final Activity activity, final String id, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	private String string(String name) {
		return RuntimeEnvironment.getApplication().getString(resource.getStringId(name));
	}

	/** Clicks the view and gives the screen that it started. */
	private Intent click(Activity activity, String id) {
		view(activity, id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A ListView with headers or footers wraps its adapter in HeaderViewListAdapter, whose
	 * positions count those extra views. Unwrapping keeps getCount and getItem(0) on data rows
	 * only.
	 */
	private static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	/** The rows' texts (topic titles, user nicknames or the list's strings), once the list has them. */
	private List<String> awaitRows(final ListView list, final int count) throws Exception {
		// Waits for an exact count, not a minimum, so an extra row makes the wait fail instead of
		// passing.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == count;
			}
		});
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// Rows that are neither topics nor users fall back to String.valueOf. The report row
			// on the manage screen is compared that way.
			Object row = rows(list).getItem(i);
			texts.add(row instanceof TopicModel ? ((TopicModel) row).getTitle()
					: row instanceof UserInfoModel ? ((UserInfoModel) row).getNickname() : String.valueOf(row));
		}
		return texts;
	}

	private ListView list(Activity activity) {
		return (ListView) view(activity, "mc_forum_lv");
	}

	/**
	 * The shadow records the resource id a drawable was inflated from, so tests can tell which
	 * fixed image a view currently shows.
	 */
	private int createdFrom(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/**
	 * Scans every row of a server table and stops at the first row whose userId and given field
	 * match the pair. An empty table gives false. Both values are read through ForumServer.num
	 * before comparing.
	 */
	private boolean related(String table, String field, long userId, long otherId) {
		for (Map<String, Object> row : server.list(table)) {
			if (ForumServer.num(row.get("userId")) == userId && ForumServer.num(row.get(field)) == otherId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a fresh service and ORs over every entry on each poll. The wait ends when the user's
	 * presence equals listed, so it covers both being added and being removed.
	 */
	private void awaitMention(final long userId, final boolean listed) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				boolean found = false;
				for (UserInfoModel friend : new MentionFriendServiceImpl(RuntimeEnvironment.getApplication())
						.getFroumMentionFriend(1)) {
					found |= friend.getUserId() == userId;
				}
				return found == listed;
			}
		});
	}

	/**
	 * Polls until the icon background is a BitmapDrawable of width 16. Until the picture arrives
	 * it holds some other drawable, so clicking or checking it earlier would be racy.
	 */
	private void awaitOwnIcon(final UserHomeFragmentActivity home) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				Drawable icon = view(home, "mc_forum_user_icon_img").getBackground();
				return icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap().getWidth() == 16;
			}
		});
	}

	@Test
	public void theOwnHomeShowsTheLoggedInUserHerBoxAndLogsOutAfterConfirming() throws Exception {
		UserHomeFragmentActivity home = openHome(0);
		awaitText(home, "mc_forum_user_name_text", "Alice");
		assertEquals("Woman", text(home, "mc_forum_user_gender_text"));
		assertEquals("Online", text(home, "mc_forum_user_status"));
		assertEquals("11", text(home, "mc_forum_user_topic_num_text"));
		assertEquals("1", text(home, "mc_forum_user_reply_num_text"));
		assertEquals("2", text(home, "mc_forum_follow_text"));
		assertEquals("3", text(home, "mc_forum_user_fan_num_text"));
		// The level box holds one child per level mark, three for this user.
		assertEquals(3, ((LinearLayout) view(home, "mc_froum_user_level_box")).getChildCount());
		awaitOwnIcon(home);
		assertEquals(View.VISIBLE, view(home, "mc_forum_my_user_home_box").getVisibility());
		assertNull(view(home, "mc_forum_other_user_home_box"));
		assertEquals(View.VISIBLE, view(home, "mc_forum_setting_btn").getVisibility());
		assertEquals(View.GONE, view(home, "mc_forum_add_follow_btn").getVisibility());
		assertEquals(View.GONE, view(home, "mc_forum_back_btn").getVisibility());
		assertEquals(View.VISIBLE, view(home, "mc_forum_refresh_btn").getVisibility());

		assertEquals(UserMyInfoActivity.class.getName(), click(home, "mc_forum_user_info_box").getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), click(home, "mc_forum_user_about_text").getComponent().getClassName());
		assertEquals(ForumManageActivity.class.getName(), click(home, "mc_forum_user_manage_text").getComponent()
				.getClassName());

		// Logging out goes through a confirmation dialog. The isLogin check before the positive
		// click proves nothing happens until it is confirmed.
		view(home, "mc_forum_user_logout_text").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Log out now?", shadowOf(dialog).getMessage().toString());
		assertTrue(new UserServiceImpl(home).isLogin());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper by the dialog click, so the logout, the stopped
		// service, finishing and the next activity are all in place before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new UserServiceImpl(home).isLogin());
		assertEquals(HeartMsgOSService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertEquals(TopicListFragmentActivity.class.getName(), shadowOf(home).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void anotherUsersHomeFollowsAndBlocksOnTheServerAndShowsItsErrors() throws Exception {
		UserHomeFragmentActivity home = openHome(4);
		awaitText(home, "mc_forum_user_name_text", "Dave");
		assertEquals("Offline", text(home, "mc_forum_user_status"));
		assertEquals(View.VISIBLE, view(home, "mc_forum_other_user_home_box").getVisibility());
		assertNull(view(home, "mc_forum_my_user_home_box"));
		assertEquals(View.GONE, view(home, "mc_forum_setting_btn").getVisibility());
		assertEquals(View.GONE, view(home, "mc_forum_user_info_setting_btn").getVisibility());
		assertEquals(View.VISIBLE, view(home, "mc_forum_back_btn").getVisibility());
		View followBtn = view(home, "mc_forum_add_follow_btn");
		assertEquals(View.VISIBLE, followBtn.getVisibility());
		// The follow button shows icon1 while the user is not followed. The clicks below switch it
		// to icon2 and back, so the button acts as a toggle.
		assertEquals(resource.getDrawableId("mc_forum_personal_icon1"), createdFrom(followBtn.getBackground()));

		// Each click goes to the server. The toast is awaited first, so the table and icon checks
		// see the finished request. awaitMention then confirms the mention-friend list followed
		// the change.
		followBtn.performClick();
		awaitToast(string("mc_forum_follow_succ"));
		assertTrue(related("follows", "followId", 1, 4));
		assertEquals(resource.getDrawableId("mc_forum_personal_icon2"), createdFrom(followBtn.getBackground()));
		awaitMention(4, true);

		followBtn.performClick();
		awaitToast("You no longer follow the user.");
		assertFalse(related("follows", "followId", 1, 4));
		assertEquals(resource.getDrawableId("mc_forum_personal_icon1"), createdFrom(followBtn.getBackground()));
		awaitMention(4, false);

		// Blocking toggles this same text between Unblock and Block, checked after each server
		// round trip.
		view(home, "mc_forum_add_cancel_black_text").performClick();
		awaitToast("The user is blocked.");
		assertTrue(related("blacks", "blackId", 1, 4));
		assertEquals("Unblock", text(home, "mc_forum_add_cancel_black_text"));
		view(home, "mc_forum_add_cancel_black_text").performClick();
		awaitToast("The user is unblocked.");
		assertFalse(related("blacks", "blackId", 1, 4));
		assertEquals("Block", text(home, "mc_forum_add_cancel_black_text"));

		// meanwhile Alice follows Dave elsewhere: the server refuses a second follow
		Map<String, Object> follow = new LinkedHashMap<String, Object>();
		// The follow row is inserted straight into the server table while the button still shows
		// the not-followed icon. The next click therefore tries to follow again, and the server's
		// refusal must reach the user as a toast.
		follow.put("userId", 1L);
		follow.put("followId", 4L);
		server.list("follows").add(follow);
		followBtn.performClick();
		awaitToast("You have already done this.");
	}

	@Test
	public void theOwnHomesClicksOpenScreensListingTheUsersData() throws Exception {
		UserHomeFragmentActivity home = openHome(0);
		awaitText(home, "mc_forum_user_name_text", "Alice");

		// The message entry opens the chat room screen in its user-list mode, chosen by
		// MSG_USER_LIST_ID under MSG_FRAGMENT_ID.
		Intent intent = click(home, "mc_forum_my_messages_text");
		assertEquals(MSG_USER_LIST_ID, intent.getIntExtra(MSG_FRAGMENT_ID, -1));
		MsgChatRoomFragmentActivity messages = open(MsgChatRoomFragmentActivity.class, intent);
		awaitRows((ListView) view(messages, "mc_forum_chat_room_listview"), 2);

		UserTopicFragmentActivity topics = open(UserTopicFragmentActivity.class, click(home, "mc_forum_user_topic_box"));
		assertEquals("Topics by Alice", text(topics, "mc_forum_title_text"));
		// 11 rows matches the topic count shown on the home.
		assertEquals("Forum news: replies are closed here", awaitRows(list(topics), 11).get(0));
		topics = open(UserTopicFragmentActivity.class, click(home, "mc_forum_user_favorites_text"));
		assertEquals("[Which phone should I buy?]", awaitRows(list(topics), 1).toString());
		topics = open(UserTopicFragmentActivity.class, click(home, "mc_forum_user_reply_box"));
		assertEquals("Replies by Alice", text(topics, "mc_forum_title_text"));
		assertEquals("[Which phone should I buy?]", awaitRows(list(topics), 1).toString());
		// getView with a null convertView builds a new row. Clicking that row starts PostsActivity
		// with the topic and board ids of row 0.
		rows(list(topics)).getView(0, null, list(topics)).performClick();
		intent = shadowOf(topics).getNextStartedActivity();
		assertEquals(PostsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getLongExtra(TOPIC_ID, 0));
		assertEquals(11, intent.getLongExtra(BOARD_ID, 0));

		UserFriendsFragmentActivity users = open(UserFriendsFragmentActivity.class, click(home, "mc_forum_follow_box"));
		assertEquals("Followed by Alice", text(users, "mc_forum_title_text"));
		assertEquals("[Bob, Carol]", awaitRows(list(users), 2).toString());
		users = open(UserFriendsFragmentActivity.class, click(home, "mc_forum_fan_box"));
		assertEquals("[Bob, Carol, Dave]", awaitRows(list(users), 3).toString());
		users = open(UserFriendsFragmentActivity.class, click(home, "mc_forum_find_friends_text"));
		assertEquals("[Dave]", awaitRows(list(users), 1).toString());
		// Calls the list's item-click listener directly for position 0; no row view is needed.
		list(users).performItemClick(null, 0, 0);
		intent = shadowOf(users).getNextStartedActivity();
		assertEquals(UserHomeFragmentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(4, intent.getLongExtra(USER_ID, 0));

		assertEquals(SettingActivity.class.getName(), click(home, "mc_forum_setting_btn").getComponent().getClassName());
		awaitOwnIcon(home);
		// The icon is clicked only after awaitOwnIcon, so the viewer gets the loaded picture's
		// server URL.
		intent = click(home, "mc_forum_user_icon_img");
		assertEquals(ImageViewerFragmentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.baseUrl + "images/blue.png", intent.getStringExtra(IMAGE_URL));
	}

	@Test
	public void anotherUsersHomeOpensTheChatAndTheReportOfThatUserAfterLogin() throws Exception {
		// User 2's home: the private chat entry must carry that id, and the chat room titles
		// itself with that user's name.
		UserHomeFragmentActivity home = openHome(2);
		awaitText(home, "mc_forum_user_name_text", "Bob");
		Intent intent = click(home, "mc_forum_private_text");
		assertEquals(2, intent.getLongExtra(CHAT_USER_ID, 0));
		MsgChatRoomFragmentActivity chat = open(MsgChatRoomFragmentActivity.class, intent);
		assertEquals("Bob", text(chat, "mc_forum_title_text"));
		awaitRows((ListView) view(chat, "mc_forum_chat_room_listview"), 3);

		intent = click(home, "mc_forum_report_user_text");
		assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(USER_TYPE_CONSTANCE, intent.getIntExtra(REPORT_TYPE, 0));
		assertEquals(2, intent.getLongExtra(REPOR_OBJECT_ID, 0));

		// a visitor is asked to log in first
		SharedPreferencesDB.getInstance(home).removeLoginUser();
		// With the stored login removed, the report click starts nothing and raises the login
		// warning dialog instead.
		assertNull(click(home, "mc_forum_report_user_text"));
		assertEquals(string("mc_forum_warn_login"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()
				.toString());
	}

	@Test
	public void forumManageListsTheReportsSentFromTheReportScreen() throws Exception {
		// The report sent here, with reason id 1 and a detail text, must show up later on the own
		// home's manage screen as one formatted row.
		UserHomeFragmentActivity home = openHome(4);
		awaitText(home, "mc_forum_user_name_text", "Dave");
		ReportActivity report = open(ReportActivity.class, click(home, "mc_forum_report_user_text"));
		((RadioGroup) view(report, "mc_forum_report_reason_box")).check(1);
		((EditText) view(report, "mc_forum_report_detail_description_edit")).setText("sells watches");
		view(report, "mc_forum_report_submit_btn").performClick();
		awaitToast(string("mc_forum_report_succ"));

		UserHomeFragmentActivity own = openHome(0);
		awaitText(own, "mc_forum_user_name_text", "Alice");
		ForumManageActivity manage = open(ForumManageActivity.class, click(own, "mc_forum_user_manage_text"));
		assertEquals("[User \"Dave\": Spam or advertising: sells watches (reported by Alice)]",
				awaitRows(list(manage), 1).toString());

		// only moderators see them
		new UserServiceImpl(manage).login("bob@example.com", "bob12345");
		// After logging in as a second fixture user, a freshly built manage screen gets the
		// server's permission error as a toast instead of the list.
		open(ForumManageActivity.class, new Intent(manage, ForumManageActivity.class));
		awaitToast("You have no permission for this.");
	}

	@Test
	public void turningThePictureModeOffStopsAvatarsLoading() throws Exception {
		UserHomeFragmentActivity home = openHome(0);
		awaitText(home, "mc_forum_user_name_text", "Alice");
		SettingActivity setting = open(SettingActivity.class, click(home, "mc_forum_setting_btn"));
		CheckBox picMode = (CheckBox) view(setting, "mc_forum_pic_mode_btn");
		assertTrue(picMode.isChecked());
		// Clicking the checkbox stores the flag at once; the setting screen needs no save step.
		picMode.performClick();
		assertFalse(SharedPreferencesDB.getInstance(setting).getPicModeFlag());

		// The home is reopened so it reads the stored flag when it loads its data.
		home = openHome(0);
		awaitText(home, "mc_forum_user_name_text", "Alice");
		UserFriendsFragmentActivity users = open(UserFriendsFragmentActivity.class, click(home, "mc_forum_follow_box"));
		awaitRows(list(users), 2);
		View bobRow = rows(list(users)).getView(0, null, list(users));
		// pictures load on AsyncTask's pool: once it is idle, a load would have shown
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Picture loads run on AsyncTask's shared pool. Only once that pool has no active tasks
		// and an empty queue does a placeholder prove that no load happened, rather than one still
		// in flight.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
			}
		});
		// Both the home's own icon and a list row's icon keep the mc_forum_head placeholder.
		assertEquals(resource.getDrawableId("mc_forum_head"), createdFrom(view(home, "mc_forum_user_icon_img")
				.getBackground()));
		assertEquals(resource.getDrawableId("mc_forum_head"), createdFrom(((ImageView) bobRow.findViewById(resource
				.getViewId("mc_forum_user_icon_img"))).getDrawable()));
	}

	@Test
	public void refreshReloadsAndAnUnknownUserShowsTheServersError() throws Exception {
		UserHomeFragmentActivity home = openHome(0);
		awaitText(home, "mc_forum_user_name_text", "Alice");
		// Changing the nickname only on the server shows that the refresh button fetches the data
		// again rather than reusing what the screen already holds.
		server.find("users", "userId", 1).put("nickname", "Alicia");
		view(home, "mc_forum_refresh_btn").performClick();
		awaitText(home, "mc_forum_user_name_text", "Alicia");

		// No fixture user has id 99, so the server's error is shown as a toast.
		home = openHome(99);
		awaitToast("The user does not exist.");
		// The name view stays empty because no user data was ever applied.
		assertEquals("", text(home, "mc_forum_user_name_text"));
	}
}
