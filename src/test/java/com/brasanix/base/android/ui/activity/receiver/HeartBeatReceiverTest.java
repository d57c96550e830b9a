/*
 * Checks that the heartbeat service turns the test server's news into notifications, and that
 * tapping them opens the right screens. setUp shortens the server's and the service's intervals to
 * 100 and resets the receiver's once-only network warning, so each test starts fresh. A test first
 * sends a message or replies as Carol, then startAppAs logs Bob in, opens the launcher and starts
 * the service. awaitNotification waits for a notification id, and tap sends its pending intent and
 * builds the screen it starts. tearDown destroys the service so that its heartbeat stops with the
 * test.
 */
package com.brasanix.base.android.ui.activity.receiver;

import static com.brasanix.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.PostsNoticeListActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.model.ChatMessageModel;
import com.brasanix.forum.android.model.NoticeModel;
import com.brasanix.forum.android.os.service.HeartMsgOSService;
import com.brasanix.forum.android.service.impl.MessageServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import forumserver.ForumServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatReceiverTest {

	private Application app;
	private NotificationManager notificationManager;
	/**
	 * Held so tearDown can destroy the service a test started; it stays null when the test started
	 * none.
	 */
	private ServiceController<HeartMsgOSService> heartBeat;

	@Before
	public void setUp() throws Exception {
		// Sets hbTime on the server and the three service intervals to 100, so the heartbeat's
		// rounds come soon in a test.
		ForumServer.startForTests().hbTime = 100;
		app = RuntimeEnvironment.getApplication();
		notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		HeartMsgOSService.HEART_USER_MSG_INTERVAL = 100;
		HeartMsgOSService.HEART_POST_INTERVAL = 100;
		HeartMsgOSService.HEART_BEAT_INTERVAL = 100;
		// Reset to 0, so no time left over from an earlier request holds back the first heartbeat
		// request.
		BaseRestfulApiRequester.LAST_REQUEST_TIME = 0;
		// the warning is once for the app's run: each test is a run of its own
		Field warned = HeartBeatReceiver.class.getDeclaredField("mobileNetWarned");
		warned.setAccessible(true);
		warned.set(null, false);
	}

	@After
	public void tearDown() {
		// Only tests that ran startAppAs have a service to destroy.
		if (heartBeat != null) {
			heartBeat.destroy();
		}
	}

	private Notification awaitNotification(final int id) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the notification manager holds a notification with this id.
				return shadowOf(notificationManager).getNotification(id) != null;
			}
		});
		return shadowOf(notificationManager).getNotification(id);
	}

	/** The user logs in, the launcher opens and the heartbeat runs. */
	private void startAppAs(String email, String password) {
		assertNull(new UserServiceImpl(app).login(email, password));
		Robolectric.buildActivity(TopicListFragmentActivity.class).setup();
		// Creates the service and delivers one start command, with flags 0 and start id 1.
		heartBeat = Robolectric.buildService(HeartMsgOSService.class).create().startCommand(0, 1);
	}

	/** Taps the notification; the screen it opens, started with its intent. */
	private <T extends Activity> T tap(Notification notification, Class<T> screen) throws Exception {
		// Empties the queue of started activities, so the one read next is the one the
		// notification's intent started.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// Sending the pending intent starts its screen as a tap on the notification would.
		notification.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(screen, opened).setup().get();
	}

	private static ListView awaitRows(final Activity screen, String listId) throws Exception {
		final ListView list = (ListView) screen.findViewById(MCResource.getInstance(screen).getViewId(listId));
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Rows load after the screen is built; any row means the list has loaded.
				return list.getAdapter().getCount() > 0;
			}
		});
		return list;
	}

	@Test
	public void aMessageShowsItsNotificationWhoseTapOpensTheConversationListWithTheSender() throws Exception {
		assertNull(new UserServiceImpl(app).login("carol@example.com", "carol123"));
		// Carol sends while logged in; startAppAs then logs in as Bob, whose heartbeat should
		// report the message.
		assertNull(new MessageServiceImpl(app).sendMessage(2, "Coffee tomorrow?"));
		startAppAs("bob@example.com", "bob12345");

		Notification notification = awaitNotification(HeartBeatReceiver.MSG_NOTIFICATION_ID);
		// The text counts the users who sent new messages, one here.
		assertEquals("Users who sent you new messages: 1", shadowOf(notification).getContentText().toString());
		MsgChatRoomFragmentActivity conversations = tap(notification, MsgChatRoomFragmentActivity.class);
		// The notification opens the chat room screen on its user-list fragment, whose first row
		// is Carol's message.
		assertEquals(MCConstant.MSG_USER_LIST_ID, conversations.getIntent().getIntExtra(MCConstant.MSG_FRAGMENT_ID, -1));
		ChatMessageModel conversation = (ChatMessageModel) awaitRows(conversations, "mc_forum_chat_room_listview")
				.getAdapter().getItem(0);
		assertEquals("Carol", conversation.getNickname());
		assertEquals("Coffee tomorrow?", conversation.getContent());
	}

	@Test
	public void aReplyAndAMentionShowTheirNotificationsWhoseNoticeListsOpenTheTopics() throws Exception {
		assertNull(new UserServiceImpl(app).login("carol@example.com", "carol123"));
		PostsServiceImpl postsService = new PostsServiceImpl(app);
		// a reply to Bob's topic 1, and a reply in Alice's topic 2 that mentions Bob
		assertNull(postsService.replyTopic(11, 1, 0, false,
				postsService.createPublishTopicJson("Get the bigger one.", "ß", "á", null), 0, 0, null, false, ""));
		assertNull(postsService.replyTopic(12, 2, 0, false,
				postsService.createPublishTopicJson("@Bob has the same laptop.", "ß", "á", null), 0, 0, null, false, ""));
		startAppAs("bob@example.com", "bob12345");

		Notification reply = awaitNotification(HeartBeatReceiver.REPLY_NOTIFICATION_ID);
		Notification mention = awaitNotification(HeartBeatReceiver.RELATIONAL_NOTIFICATION_ID);
		// Each kind of notice gets its own notification id and a count of one.
		assertEquals("New replies to your posts: 1", shadowOf(reply).getContentText().toString());
		assertEquals("New posts that mention you: 1", shadowOf(mention).getContentText().toString());

		// Each pair holds the board id and the topic id that the notice of the same index must
		// open.
		long[][] topics = { { 11, 1 }, { 12, 2 } };
		Notification[] notifications = { reply, mention };
		for (int type = 0; type < 2; type++) {
			PostsNoticeListActivity notices = tap(notifications[type], PostsNoticeListActivity.class);
			ListView rows = awaitRows(notices, "mc_forum_lv");
			NoticeModel notice = (NoticeModel) rows.getAdapter().getItem(0);
			assertEquals("Carol", notice.getNickname());
			assertEquals(topics[type][1], notice.getTopicId());
			// Tapping the first notice opens PostsActivity on that notice's board and topic.
			shadowOf(rows).performItemClick(0);
			Intent posts = shadowOf(notices).getNextStartedActivity();
			assertEquals(PostsActivity.class.getName(), posts.getComponent().getClassName());
			assertEquals(topics[type][0], posts.getLongExtra(MCConstant.BOARD_ID, 0));
			assertEquals(topics[type][1], posts.getLongExtra(MCConstant.TOPIC_ID, 0));
		}
		// Bob has no unread messages: the notices' heartbeat is no message count
		assertNull(shadowOf(notificationManager).getNotification(HeartBeatReceiver.MSG_NOTIFICATION_ID));
	}

	@Test
	public void theMobileNetworkWarningShowsOnce() throws Exception {
		// Robolectric's network is a connected mobile one; pictures are shown (the default)
		startAppAs("bob@example.com", "bob12345");
		// Opening a screen while on mobile data shows the warning dialog the first time; the wait
		// ends when any dialog has shown.
		Robolectric.buildActivity(PostsNoticeListActivity.class).setup();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getShownDialogs().isEmpty();
			}
		});
		// Sends the network check broadcast a second time; the shown dialogs staying at one proves
		// the warning is not repeated.
		app.sendBroadcast(new Intent(app.getPackageName() + HeartMsgOSService.SERVER_NOTIFICATION_MSG)
				.putExtra(HeartMsgOSService.NET_CHECK, true).putExtra(HeartMsgOSService.MOBILE_NET, true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The one dialog shown is the network warning, matched against its string resource.
		assertEquals(app.getString(MCResource.getInstance(app).getStringId("mc_forum_warn_net_title")),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
