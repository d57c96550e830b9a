package com.brasanix.ad.android.ui.activity.helper;

import android.content.Context;

/**
 * Shows the ads of the app's ad module in the screens.
 */
public class MCAdExhibitionHelper {

	/** Called when a screen comes to the front; a screen without ads has nothing to check. */
	public static void checkReceiver(Context context) {
	}

	/** Called when a screen closes (tag: the screen); stops its animated ads, and it has none yet. */
	public static void resetGifView(Context context, String tag) {
	}
}
