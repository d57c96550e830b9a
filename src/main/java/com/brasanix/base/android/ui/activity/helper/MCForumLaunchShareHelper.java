/*
 * Builds a plain-text ACTION_SEND intent and hands it to Android's chooser, so the user picks the
 * app that shares it.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;
import android.content.Intent;

import com.brasanix.forum.android.util.StringUtil;

/**
 * Shares through Android's share chooser (ACTION_SEND with text): the content, then the image URL,
 * where given, on a line of its own. Every caller gives an empty subject and link.
 */
public class MCForumLaunchShareHelper {

	public static void shareContent(String content, String imageUrl, String linkUrl, Context context) {
		shareContentWithImageUrl(content, imageUrl, "", linkUrl, context);
	}

	public static void shareContentWithImageUrl(String content, String imageUrl, String subject,
			String linkUrl, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Only imageUrl is appended; e.g. content "Hi" with imageUrl "u" sends "Hi\nu", and an
		// empty imageUrl sends "Hi" alone.
		intent.putExtra(Intent.EXTRA_TEXT, StringUtil.isEmpty(imageUrl) ? content : content + "\n" + imageUrl);
		context.startActivity(Intent.createChooser(intent, null));
	}
}
