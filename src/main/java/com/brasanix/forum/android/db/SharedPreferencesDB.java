/*
 * Wraps one private SharedPreferences file, mc_forum_prefs, with getters and setters per key. Each
 * setter commits at once. getInstance keeps one wrapper and rebuilds it only if the preferences
 * object for that file changes.
 */
package com.brasanix.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small settings: the logged-in user, the forum version the server reports ("2.0" or
 * "2.5"), the picture-mode flag, the last invite JSON of the heartbeat, and the lists kept between
 * runs as the JSON the server gave: the boards last loaded, and each user's mention friends.
 */
public class SharedPreferencesDB {

	private static final String PREFS_NAME = "mc_forum_prefs";
	private static final String USER_ID = "userId";
	private static final String ACCESS_TOKEN = "accessToken";
	private static final String DISCUZ_VERSION = "discuzVersion";
	private static final String PIC_MODE_FLAG = "picModeFlag";
	private static final String INVITE_LIST_JSON = "inviteListJson";
	private static final String BOARD_LIST = "boardList";
	private static final String MENTION_FRIENDS = "mentionFriends_";

	private static SharedPreferencesDB sharedPreferencesDB = null;
	private SharedPreferences prefs;

	private SharedPreferencesDB(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesDB getInstance(Context context) {
		SharedPreferences current = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Android returns the same SharedPreferences object for a name within one process, so the
		// wrapper is normally reused.
		if (sharedPreferencesDB == null || sharedPreferencesDB.prefs != current) {
			sharedPreferencesDB = new SharedPreferencesDB(context);
		}
		return sharedPreferencesDB;
	}

	public void saveLoginUser(long userId, String accessToken) {
		// Both values are written in one commit, so user id and token are saved together.
		prefs.edit().putLong(USER_ID, userId).putString(ACCESS_TOKEN, accessToken).commit();
	}

	public void removeLoginUser() {
		// Afterwards getUserId returns 0 and getAccessToken null, the logged-out state that
		// requests check for.
		prefs.edit().remove(USER_ID).remove(ACCESS_TOKEN).commit();
	}

	public long getUserId() {
		// 0 means no user is logged in.
		return prefs.getLong(USER_ID, 0);
	}

	public String getAccessToken() {
		return prefs.getString(ACCESS_TOKEN, null);
	}

	public String getdiscusVersion() {
		// "2.0" until the server's version is saved.
		return prefs.getString(DISCUZ_VERSION, "2.0");
	}

	public void setDiscusVersion(String version) {
		prefs.edit().putString(DISCUZ_VERSION, version).commit();
	}

	public boolean getPicModeFlag() {
		// True until set otherwise.
		return prefs.getBoolean(PIC_MODE_FLAG, true);
	}

	public void setPicModeFlag(boolean picModeFlag) {
		prefs.edit().putBoolean(PIC_MODE_FLAG, picModeFlag).commit();
	}

	public void setInviteListJson(String inviteListJson) {
		prefs.edit().putString(INVITE_LIST_JSON, inviteListJson).commit();
	}

	public String getBoardListJson() {
		return prefs.getString(BOARD_LIST, null);
	}

	public void setBoardListJson(String json) {
		prefs.edit().putString(BOARD_LIST, json).commit();
	}

	public String getMentionFriendJson(long userId) {
		// One key per user, e.g. "mentionFriends_42", so each account keeps its own friend list;
		// null when none is saved.
		return prefs.getString(MENTION_FRIENDS + userId, null);
	}

	public void setMentionFriendJson(long userId, String json) {
		prefs.edit().putString(MENTION_FRIENDS + userId, json).commit();
	}
}
