/*
 * Stores drafts of topics in one SQLite table through a single shared helper per application
 * context. getInstance hands out the helper. updateDraft writes every field of a TopicDraftModel
 * under its id, getTopicDraft reads one back into a new model, and deleteDraft removes it. All
 * three methods are synchronized on the helper, so calls on the same instance run one at a time.
 */
package com.brasanix.forum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasanix.forum.android.model.TopicDraftModel;

/**
 * The drafts of topics being published (SQLite), one row per draft id; saving a draft again
 * replaces the row.
 */
public class TopicDraftDBUtil extends SQLiteOpenHelper {

	/**
	 * Used by onCreate and by every query. The table has one column per TopicDraftModel field.
	 */
	private static final String TABLE = "topic_draft";

	/**
	 * Built lazily by getInstance and guarded by the class lock of that synchronized static
	 * method.
	 */
	private static TopicDraftDBUtil topicDraftDBUtil = null;
	/**
	 * Always an application context, because getInstance passes only that. getInstance compares it
	 * to decide whether to reuse the helper.
	 */
	private Context context;

	private TopicDraftDBUtil(Context context) {
		// Database file name and schema version 1. onCreate runs only when the file does not exist
		// yet.
		super(context, "mc_forum_draft.db", null, 1);
		this.context = context;
	}

	public static synchronized TopicDraftDBUtil getInstance(Context context) {
		// The helper is rebuilt when none exists or when the caller's application context is a
		// different object. Any Activity of the same application yields the same application
		// context, so they all share one instance.
		if (topicDraftDBUtil == null || topicDraftDBUtil.context != context.getApplicationContext()) {
			topicDraftDBUtil = new TopicDraftDBUtil(context.getApplicationContext());
		}
		return topicDraftDBUtil;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the INTEGER PRIMARY KEY, so it is the row key, and a second row with the same id
		// is a conflict.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, boardId INTEGER, boardName TEXT, "
				+ "title TEXT, content TEXT, aid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void updateDraft(TopicDraftModel draft) {
		ContentValues values = new ContentValues();
		values.put("id", draft.getId());
		values.put("boardId", draft.getBoardId());
		values.put("boardName", draft.getBoardName());
		values.put("title", draft.getTitle());
		values.put("content", draft.getContent());
		values.put("aid", draft.getAid());
		// With CONFLICT_REPLACE, an existing row with the same id is deleted and the new one
		// inserted. Every column therefore takes the draft's values, nulls included, and saving
		// twice never makes two rows.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The draft, or null when there is none. */
	public synchronized TopicDraftModel getTopicDraft(long id) {
		// Selects by id with a bound argument. Because id is the primary key, at most one row
		// matches.
		Cursor cursor = getReadableDatabase().query(TABLE, null, "id = ?", new String[] { String.valueOf(id) },
				null, null, null);
		TopicDraftModel draft = null;
		// An empty cursor leaves draft null, which is what callers get for an id with no saved
		// draft.
		if (cursor.moveToFirst()) {
			draft = new TopicDraftModel();
			// Columns are looked up by name, so their order in the table does not matter here.
			draft.setId(cursor.getLong(cursor.getColumnIndex("id")));
			draft.setBoardId(cursor.getLong(cursor.getColumnIndex("boardId")));
			draft.setBoardName(cursor.getString(cursor.getColumnIndex("boardName")));
			draft.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			draft.setContent(cursor.getString(cursor.getColumnIndex("content")));
			draft.setAid(cursor.getString(cursor.getColumnIndex("aid")));
		}
		// Closed on both paths, whether or not a row was found.
		cursor.close();
		return draft;
	}

	public synchronized void deleteDraft(long id) {
		// Deleting an id that has no row changes nothing.
		getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}
}
