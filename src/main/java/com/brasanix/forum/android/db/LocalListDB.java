package com.brasanix.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lists the app keeps between runs as the JSON the server gave: the boards last loaded, and
 * each user's mention friends.
 */
public class LocalListDB {

	private static final String PREFS_NAME = "mc_forum_lists";
	private static final String BOARD_LIST = "boardList";
	private static final String MENTION_FRIENDS = "mentionFriends_";

	private SharedPreferences prefs;

	public LocalListDB(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getBoardListJson() {
		return prefs.getString(BOARD_LIST, null);
	}

	public void setBoardListJson(String json) {
		prefs.edit().putString(BOARD_LIST, json).commit();
	}

	public String getMentionFriendJson(long userId) {
		return prefs.getString(MENTION_FRIENDS + userId, null);
	}

	public void setMentionFriendJson(long userId, String json) {
		prefs.edit().putString(MENTION_FRIENDS + userId, json).commit();
	}
}
