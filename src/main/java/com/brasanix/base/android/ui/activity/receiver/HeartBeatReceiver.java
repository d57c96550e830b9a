package com.brasanix.base.android.ui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasanix.forum.android.model.HeartMsgModel;

import java.util.List;

/**
 * Receives the heartbeat's broadcasts (package + ".forum.service.heart.beat.notify") for the open
 * screen; the listener gives the screen each notification opens.
 */
public class HeartBeatReceiver extends BroadcastReceiver {

	private Context context;
	private HeartBeatClickListener heartBeatClickListener;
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
	}
}
