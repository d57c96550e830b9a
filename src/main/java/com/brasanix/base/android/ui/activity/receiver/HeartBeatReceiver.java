/*
 * Turns each heartbeat broadcast into either a one-time mobile-network warning or up to three
 * notifications. The owning screen passes itself to the constructor, sets the click listener and
 * the two show flags, and registers the receiver. onReceive then reads the counts and builds each
 * notification's tap intent from the listener. Message notifications appear whenever their count
 * is positive; replies and mentions appear only when their flags are set.
 */
package com.brasanix.base.android.ui.activity.receiver;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.os.service.HeartMsgOSService;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the heartbeat's broadcasts (package + ".forum.service.heart.beat.notify") for the open
 * screen: the counts become notifications (1 messages, 2 replies, 3 @ notices; the ids that
 * BaseActivity.clearNotification clears) whose taps open the screens the listener gives; the
 * net-check broadcast warns once that pictures load over the mobile network.
 */
public class HeartBeatReceiver extends BroadcastReceiver {

	public static final int MSG_NOTIFICATION_ID = 1;
	public static final int REPLY_NOTIFICATION_ID = 2;
	public static final int RELATIONAL_NOTIFICATION_ID = 3;
	/** Once for the app's run, whichever screen is open. */
	private static boolean mobileNetWarned = false;

	/**
	 * The owning screen's context, used for dialogs and notifications instead of the one onReceive
	 * is given, since a dialog needs a screen's window.
	 */
	private Context context;
	private MCResource resource;
	/**
	 * Must be set before a broadcast with a positive count arrives, because every shown
	 * notification asks it for the tap intent.
	 */
	private HeartBeatClickListener heartBeatClickListener;
	/**
	 * Both flags are false until set, so replies and mentions stay silent by default.
	 */
	private boolean showReplyNotification;
	private boolean showRelationalNotification;

	public interface HeartBeatClickListener {
		Intent onUserListClick(Context context);

		Intent onReplyClick(Context context);

		Intent onAtReplyClick(Context context);

		Intent onMsgClick(List<HeartMsgModel> heartMsgList, Context context);
	}

	public HeartBeatReceiver(Context context) {
		this.context = context;
		this.resource = MCResource.getInstance(context);
	}

	public void setHeartBeatClickListener(HeartBeatClickListener heartBeatClickListener) {
		this.heartBeatClickListener = heartBeatClickListener;
	}

	public void setShowReplyNotification(boolean showReplyNotification) {
		this.showReplyNotification = showReplyNotification;
	}

	public void setShowRelationalNotification(boolean showRelationalNotification) {
		this.showRelationalNotification = showRelationalNotification;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A net-check broadcast carries no counts and returns after the warning check.
		if (intent.getBooleanExtra(HeartMsgOSService.NET_CHECK, false)) {
			// Only a mobile-network check warns, and only while the static flag is unset, so the
			// receivers of later screens stay quiet too.
			if (intent.getBooleanExtra(HeartMsgOSService.MOBILE_NET, false) && !mobileNetWarned) {
				mobileNetWarned = true;
				new AlertDialog.Builder(this.context)
						.setTitle(resource.getStringId("mc_forum_dialog_tip"))
						.setMessage(resource.getStringId("mc_forum_warn_net_title"))
						.setPositiveButton(resource.getStringId("mc_forum_warn_net_ok"), null)
						.show();
			}
			return;
		}
		// Missing counts read as 0 and show nothing.
		int msgTotalNum = intent.getIntExtra(HeartMsgOSService.MSG_TOTAL_NUM, 0);
		int replyNoticeNum = intent.getIntExtra(HeartMsgOSService.REPLY_NOTICE_NUM, 0);
		int relationalNoticeNum = intent.getIntExtra(HeartMsgOSService.RELATIONAL_NOTICE_NUM, 0);
		if (msgTotalNum > 0) {
			// The listener is given an empty message list, so the tap intent cannot depend on
			// message details here.
			showNotification(MSG_NOTIFICATION_ID, "mc_forum_heart_beat_msg_title", "mc_forum_heart_beat_msg_content",
					msgTotalNum, heartBeatClickListener.onMsgClick(new ArrayList<HeartMsgModel>(), this.context));
		}
		if (showReplyNotification && replyNoticeNum > 0) {
			showNotification(REPLY_NOTIFICATION_ID, "mc_forum_heart_beat_reply_title",
					"mc_forum_heart_beat_reply_content", replyNoticeNum, heartBeatClickListener.onReplyClick(this.context));
		}
		if (showRelationalNotification && relationalNoticeNum > 0) {
			showNotification(RELATIONAL_NOTIFICATION_ID, "mc_forum_heart_beat_at_title",
					"mc_forum_heart_beat_at_content", relationalNoticeNum, heartBeatClickListener.onAtReplyClick(this.context));
		}
	}

	private void showNotification(int id, String title, String content, int num, Intent open) {
		// Each kind has its own id, so a newer count replaces that kind's notification instead of
		// adding another; the count fills the content string, e.g. 3.
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(resource.getDrawableId("mc_forum_notification_icon"))
				.setContentTitle(resource.getString(title))
				.setContentText(context.getString(resource.getStringId(content), num))
				.setContentIntent(PendingIntent.getActivity(context, id, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true)
				.build();
		manager.notify(id, notification);
	}
}
