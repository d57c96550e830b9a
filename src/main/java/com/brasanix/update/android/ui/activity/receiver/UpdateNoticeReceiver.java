/*
 * Turns an update broadcast into a notification that opens the update's link when tapped. The
 * title comes from the app's resources by name, and the text and the link come from the intent's
 * extras.
 */
package com.brasanix.update.android.ui.activity.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * Shows an update notice: a notification with the broadcast's text that opens the update's link.
 */
public class UpdateNoticeReceiver extends BroadcastReceiver {

	/**
	 * Extra keys the sender must set. Both are read as strings.
	 */
	public static final String UPDATE_CONTENT = "updateContent";
	public static final String UPDATE_URL = "updateUrl";
	/**
	 * The id is fixed, so a newer update notice replaces the earlier one instead of stacking.
	 */
	public static final int UPDATE_NOTIFICATION_ID = 4;

	@Override
	public void onReceive(Context context, Intent intent) {
		MCResource resource = MCResource.getInstance(context);
		String title = resource.getString("mc_update_notificaion_title");
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uri.parse throws on null, so a broadcast without UPDATE_URL fails here before anything
		// is shown.
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra(UPDATE_URL)));
		// Recent Android versions require a mutability flag on a PendingIntent. Auto-cancel
		// removes the notice once it is tapped.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(resource.getDrawableId("mc_forum_notification_icon"))
				.setContentTitle(title)
				.setContentText(intent.getStringExtra(UPDATE_CONTENT))
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true)
				.build();
		manager.notify(UPDATE_NOTIFICATION_ID, notification);
	}
}
