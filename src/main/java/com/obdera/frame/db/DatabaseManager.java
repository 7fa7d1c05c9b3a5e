package com.obdera.frame.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用数据库的唯一入口。数据库由应用的 SQLiteOpenHelper 打开，该 helper 经 setDatabaseHelper 交入
 * （应用启动时与启动页 BaseSplashActivity.setDatabaseHelper）。
 */
public class DatabaseManager {
	private static DatabaseManager instance;
	private SQLiteOpenHelper helper;

	private DatabaseManager() {
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	public void setDatabaseHelper(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getDatabase().update(table, values, whereClause, whereArgs);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getDatabase().insert(table, nullColumnHack, values);
	}
}
