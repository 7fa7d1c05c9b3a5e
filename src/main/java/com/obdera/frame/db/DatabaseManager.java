/*
 * Singleton wrapper around the SQLiteOpenHelper passed to setDatabaseHelper. Every method opens
 * through helper.getWritableDatabase, so the helper must be set before any other call. getDatabase
 * with statements runs each distinct create statement at most once per database object, and starts
 * over when the helper returns a different object.
 */
package com.obdera.frame.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * 应用数据库的唯一入口。数据库由应用的 SQLiteOpenHelper 打开，该 helper 经 setDatabaseHelper 交入
 * （应用启动时与启动页 BaseSplashActivity.setDatabaseHelper）。
 */
public class DatabaseManager {
	private static DatabaseManager instance;
	private SQLiteOpenHelper helper;
	/** 已在 createdIn 这个数据库里执行过的建表语句；数据库换了（新的 helper）就重新执行 */
	private final Set<String> created = new HashSet<String>();
	private SQLiteDatabase createdIn;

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

	/** 当前数据库；各存储自己的建表语句（CREATE TABLE IF NOT EXISTS）在每个数据库里先执行一次 */
	public synchronized SQLiteDatabase getDatabase(String... createStatements) {
		SQLiteDatabase db = getDatabase();
		// The database is compared by reference. A reopened or new database clears the record, so
		// the create statements run again there.
		if (db != createdIn) {
			created.clear();
			createdIn = db;
		}
		for (String sql : createStatements) {
			// add returns false for a statement already run in this database, so two stores
			// passing the same text run it only once.
			if (created.add(sql)) {
				db.execSQL(sql);
			}
		}
		return db;
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getDatabase().update(table, values, whereClause, whereArgs);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getDatabase().insert(table, nullColumnHack, values);
	}
}
