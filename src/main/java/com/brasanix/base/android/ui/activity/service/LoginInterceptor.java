/*
 * Guards screens that need a login. Callers start their target only on a true result. On false,
 * the login screen receives the target class and params as extras and opens the target after a
 * successful login. doInterceptor redirects at once, while doInterceptorByDialog asks first and
 * returns before the user answers.
 */
package com.brasanix.base.android.ui.activity.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.UserLoginActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Lets a logged-in user through (true); anyone else goes to the login screen (false), which after
 * the login opens goToActivityClass (null: none) with the params as its extras.
 */
public class LoginInterceptor {

	public static final String GO_TO_ACTIVITY_CLASS = "goToActivityClass";

	public static boolean doInterceptor(Context context, Class<?> goToActivityClass,
			HashMap<String, Serializable> params) {
		if (new UserServiceImpl(context).isLogin()) {
			return true;
		}
		Intent intent = new Intent(context, UserLoginActivity.class);
		// A Class is Serializable, so the target travels as an extra along with the params map.
		intent.putExtra(GO_TO_ACTIVITY_CLASS, goToActivityClass);
		intent.putExtra(MCConstant.GO_PARAM, params);
		context.startActivity(intent);
		return false;
	}

	/** The same, but a dialog asks first whether to log in. */
	public static boolean doInterceptorByDialog(final Context context, MCResource resource,
			final Class<?> goToActivityClass, final HashMap<String, Serializable> params) {
		if (new UserServiceImpl(context).isLogin()) {
			return true;
		}
		new AlertDialog.Builder(context)
				.setTitle(resource.getStringId("mc_forum_dialog_tip"))
				.setMessage(resource.getStringId("mc_forum_warn_login"))
				.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								doInterceptor(context, goToActivityClass, params);
							}
						})
				.setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), null)
				.show();
		// Returns false even if the user then confirms, so the caller never starts the target
		// itself; cancelling leaves the user where he was.
		return false;
	}
}
