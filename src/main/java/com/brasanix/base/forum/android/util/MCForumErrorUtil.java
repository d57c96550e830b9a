/*
 * Resolves the error code by name through MCResource and falls back to one fixed message.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;

/**
 * Turns the error code of a server answer into its message: the code is the name of one of the
 * app's strings. A code the app has no string for shows the unknown-error message.
 */
public class MCForumErrorUtil {

	public static String convertErrorCode(Context context, String errorCode) {
		MCResource resource = MCResource.getInstance(context);
		int id = resource.getStringId(errorCode);
		// getIdentifier returns 0 for a name with no string, e.g. a code such as "xyz".
		if (id == 0) {
			id = resource.getStringId("mc_forum_unknow_error");
		}
		return context.getString(id);
	}
}
