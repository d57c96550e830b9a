/*
 * Robolectric tests of when an update notice broadcast turns into a notification. A screen that is
 * resumed has the notice receiver active and pausing it takes it away.
 * NoticeReceiverHelper.checkReceiver() makes it active again for both update actions, without
 * adding a second registration. The second test walks through the Android order of a screen change
 * in both directions and checks the notice still shows. send() is the one probe every check goes
 * through.
 */
package com.brasanix.update.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brasanix.base.android.ui.activity.AboutActivity;
import com.brasanix.base.android.ui.activity.AnnounceActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.update.android.ui.activity.receiver.UpdateNoticeReceiver;
import com.brasanix.update.android.ui.activity.receiver.helper.NoticeReceiverHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoticeReceiverHelperTest {

	/**
	 * Sends the notice with its content and URL and idles the main looper so the receiver runs. It
	 * reads the notification by UPDATE_NOTIFICATION_ID, then cancels all, so each call starts with
	 * none shown. A null result therefore means no receiver handled this send.
	 */
	private Notification send(Application app, String action) {
		app.sendBroadcast(new Intent(action).putExtra(UpdateNoticeReceiver.UPDATE_CONTENT, "Version 1.1 is out")
				.putExtra(UpdateNoticeReceiver.UPDATE_URL, "http://127.0.0.1:18693/update"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(UpdateNoticeReceiver.UPDATE_NOTIFICATION_ID);
		manager.cancelAll();
		return notification;
	}

	@Test
	public void aShownScreenShowsTheUpdateNoticeUntilPausedAndTheCheckRegistersItAgain() {
		Application app = RuntimeEnvironment.getApplication();
		// The update action name is built from the application's package name.
		String action = app.getPackageName() + ".forum.service.update.notify";
		ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
		Notification notification = send(app, action);
		assertEquals("Version 1.1 is out", shadowOf(notification).getContentText());
		// The notification's content intent is a VIEW intent whose data is the URL sent in the
		// broadcast.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1:18693/update", open.getDataString());

		screen.pause();
		// After pause() the same broadcast shows nothing.
		assertNull(send(app, action));

		// the check registers again, for both actions
		NoticeReceiverHelper.getInstance(app).checkReceiver();
		assertEquals("Version 1.1 is out", shadowOf(send(app, action)).getContentText());
		assertEquals("Version 1.1 is out", shadowOf(send(app, app.getPackageName() + "update_notification"))
				.getContentText());
		// a repeated check adds no second delivery
		NoticeReceiverHelper.getInstance(app).checkReceiver();
		// getReceiversForIntent lists every registration matching the action, so a size of 1 shows
		// that the repeated check did not register twice.
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(app.getPackageName() + "update_notification"))
				.size());
	}

	@Test
	public void theNoticeShowsAfterMovingFromTheLauncherToASecondScreenAndAfterComingBack() {
		Application app = RuntimeEnvironment.getApplication();
		String action = app.getPackageName() + ".forum.service.update.notify";
		ActivityController<TopicListFragmentActivity> home = Robolectric.buildActivity(TopicListFragmentActivity.class)
				.setup();
		// Tapping the announce text starts AnnounceActivity, whose intent is taken from the
		// launcher's shadow on the next lines.
		home.get().findViewById(MCResource.getInstance(app).getViewId("mc_forum_announce_text")).performClick();
		// Android's order: the leaving screen pauses, the arriving one starts and resumes, then the leaving one stops
		home.pause();
		ActivityController<AnnounceActivity> announce = Robolectric.buildActivity(AnnounceActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup();
		// The launcher stops only after the announce screen has resumed; the notice must still
		// show at that point.
		home.stop();
		assertNotNull(send(app, action));

		announce.pause();
		// Coming back reverses the order: the announce screen pauses, the launcher restarts and
		// resumes, then the announce screen stops and is destroyed before the last send.
		home.restart().resume();
		announce.stop().destroy();
		assertNotNull(send(app, action));
	}
}
