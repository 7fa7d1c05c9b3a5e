/*
 * Defines the SQLite schema for the push-message history stored in jpush.db, which is a single
 * jpush_history table. Column names are public constants, so other code can read and write rows by
 * name. The schema version is supplied by the caller. Any upgrade drops the table and recreates
 * it, so stored history is lost whenever the version rises.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 极光推送的历史记录数据库Helper类
 */

public class JpushDbHelper extends SQLiteOpenHelper {
	/**
	 * Column names shared with the code that reads and writes jpush_history; changing one also
	 * changes the table that onCreate builds.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ACTION = "action";
	public static final String COLUMN_DATA = "data";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_PUSH_ID = "pushID";
	public static final String COLUMN_PUSH_DATE = "pushDate";
	public static final String COLUMN_PUSH_CATEGORY = "pushCategory";
	public static final String COLUMN_CATEGORY_NAME = "categoryName";
	public static final String COLUMN_PUSH_STYLE = "pushStyle";
	public static final String COLUMN_PUBLISHER = "publisher";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_PACKAGE = "package";
	public static final String COLUMN_STATE = "state";
	public static final String COLUMN_MSG_ID = "msg_id";

	private static final String DATABASE_NAME = "jpush.db";

	/**
	 * Passing a version higher than the one already on disk makes the framework call onUpgrade,
	 * which empties the history.
	 */
	public JpushDbHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because _id is INTEGER PRIMARY KEY, SQLite assigns it when an insert leaves it out. The
		// declared types bit and long both resolve to NUMERIC affinity under SQLite's type rules,
		// so they are not strict types.
		String createTable = "create table jpush_history (" + COLUMN_ID
				+ " INTEGER PRIMARY KEY," + COLUMN_PACKAGE + " TEXT,"
				+ COLUMN_STATE + " bit," + COLUMN_ACTION + " text,"
				+ COLUMN_DATA + " text," + COLUMN_TITLE + " text,"
				+ COLUMN_MESSAGE + " text," + COLUMN_UID + " text,"
				+ COLUMN_URL + " text," + COLUMN_PUSH_ID + " text,"
				+ COLUMN_PUSH_CATEGORY + " text," + COLUMN_PUSH_DATE
				+ " text," + COLUMN_CATEGORY_NAME + " text,"
				+ COLUMN_PUSH_STYLE + " text," + COLUMN_PUBLISHER + " text,"
				+ COLUMN_MSG_ID + " text," + COLUMN_DATE + " long"
				+ ")";
		db.execSQL(createTable);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped rather than migrated, so every upgrade starts from an empty table.
		// IF EXISTS keeps this from failing when the table was never created.
		db.execSQL("DROP TABLE IF EXISTS jpush_history");
		onCreate(db);

	}

}
