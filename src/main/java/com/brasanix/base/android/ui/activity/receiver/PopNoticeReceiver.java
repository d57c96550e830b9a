/*
 * Shows each pop-notice broadcast as an alert dialog over the screen that created and registered
 * this receiver; the confirm button only dismisses it.
 */
package com.brasanix.base.android.ui.activity.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * Shows a pop notice (package + ".forum.service.pop.notice.notify", text in the extra
 * NOTICE_CONTENT) in a dialog on the screen that registered it.
 */
public class PopNoticeReceiver extends BroadcastReceiver {

	public static final String NOTICE_CONTENT = "noticeContent";

	private Context context;

	public PopNoticeReceiver(Context context) {
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The dialog is built on the screen's context from the constructor rather than the one
		// onReceive gets, since a dialog needs a screen's window.
		MCResource resource = MCResource.getInstance(this.context);
		new AlertDialog.Builder(this.context)
				.setTitle(resource.getStringId("mc_forum_dialog_tip"))
				.setMessage(intent.getStringExtra(NOTICE_CONTENT))
				.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), null)
				.show();
	}
}
