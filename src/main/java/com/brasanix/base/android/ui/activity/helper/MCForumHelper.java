package com.brasanix.base.android.ui.activity.helper;

import android.app.Activity;
import android.content.Intent;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;

public class MCForumHelper {

	/**
	 * The screen a heartbeat notification opens (type 0 reply notices, 1 @ notices, 2 messages): for
	 * now the app's own start.
	 */
	public static Intent onBeatClickListener(Activity activity, int type) {
		return activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
	}

	/**
	 * Sets up the bottom navigation of the screens whose layout has it; the others have nothing to
	 * set up.
	 */
	public static void initNav(Activity activity, MCResource resource, MCThemeResource themeResource) {
	}
}
