/*
 * Reads the forum key from the app's string resources through MCResource; each call asks
 * MCResource again.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCResource;

public class ForumServiceImpl {

	/**
	 * The forum key is a setting shipped with the app (string mc_forum_key); every request carries it.
	 */
	public String getForumKey(Context context) {
		return MCResource.getInstance(context).getString("mc_forum_key");
	}
}
