package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;
import android.content.Intent;

/**
 * Shares through Android's share chooser (ACTION_SEND with text): the content, then the image URL
 * and the link, where given, on lines of their own.
 */
public class MCForumLaunchShareHelper {

	public static void shareContent(String content, String imageUrl, String linkUrl, Context context) {
		shareContentWithImageUrl(content, imageUrl, "", linkUrl, context);
	}

	public static void shareContentWithImageUrl(String content, String imageUrl, String subject,
			String linkUrl, Context context) {
		StringBuilder text = new StringBuilder(content);
		if (imageUrl != null && !imageUrl.equals("")) {
			text.append("\n").append(imageUrl);
		}
		if (linkUrl != null && !linkUrl.equals("")) {
			text.append("\n").append(linkUrl);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		if (subject != null && !subject.equals("")) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		context.startActivity(Intent.createChooser(intent, null));
	}
}
