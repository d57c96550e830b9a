/*
 * Keeps one SQLite helper for the database file mc_forum_poll.db, with one table holding a row per
 * topic and user. getposts reads a vote's deadTime and updatePosts writes or replaces the row.
 */
package com.brasanix.forum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's votes in polls (SQLite): per topic and user, until when the vote counts as recent
 * (deadTime, ms) and when it was cast.
 */
public class PollPostsDBUtil extends SQLiteOpenHelper {

	private static final String TABLE = "poll_posts";

	private static PollPostsDBUtil pollPostsDBUtil = null;
	private Context context;

	private PollPostsDBUtil(Context context) {
		super(context, "mc_forum_poll.db", null, 1);
		// getInstance only passes the application context, which the check there compares against.
		this.context = context;
	}

	public static synchronized PollPostsDBUtil getInstance(Context context) {
		if (pollPostsDBUtil == null || pollPostsDBUtil.context != context.getApplicationContext()) {
			pollPostsDBUtil = new PollPostsDBUtil(context.getApplicationContext());
		}
		return pollPostsDBUtil;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key (topicId, userId) allows one row per user and topic.
		db.execSQL("CREATE TABLE " + TABLE + " (topicId INTEGER, userId INTEGER, deadTime INTEGER, "
				+ "pollTime INTEGER, PRIMARY KEY (topicId, userId))");
	}

	/**
	 * At version 1 there is nothing to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The deadTime of the user's vote in the topic's poll; 0 when there is none. */
	public synchronized long getposts(long topicId, long userId) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "deadTime" }, "topicId = ? AND userId = ?",
				new String[] { String.valueOf(topicId), String.valueOf(userId) }, null, null, null);
		// No row gives 0.
		long deadTime = cursor.moveToFirst() ? cursor.getLong(0) : 0;
		cursor.close();
		return deadTime;
	}

	public synchronized void updatePosts(long userId, long topicId, long deadTime, long now) {
		ContentValues values = new ContentValues();
		values.put("topicId", topicId);
		values.put("userId", userId);
		values.put("deadTime", deadTime);
		values.put("pollTime", now);
		// CONFLICT_REPLACE overwrites an earlier vote's row, so only the latest deadTime and
		// pollTime are kept.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
