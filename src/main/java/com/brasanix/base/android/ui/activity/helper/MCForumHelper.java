package com.brasanix.base.android.ui.activity.helper;

import android.app.Activity;
import android.content.Intent;

import com.brasanix.base.android.constant.MCConstant;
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

	/**
	 * Opens the user's home. UserHomeFragmentActivity (package fragmentActivity, extra userId) comes
	 * with the user-home screens, so it is named here by its class name.
	 */
	public static void gotoUserInfo(Activity activity, MCResource resource, long userId) {
		Intent intent = new Intent();
		intent.setClassName(activity,
				"com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity");
		intent.putExtra(MCConstant.USER_ID, userId);
		activity.startActivity(intent);
	}
}
