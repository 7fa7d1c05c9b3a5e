/*
 * Opens exambank.db at version 1 and creates the USER table. The statement uses IF NOT EXISTS, so
 * running it again leaves existing rows untouched.
 */
package com.obdera.chinaacc.exam.bank.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用唯一的数据库 exambank.db。这里只建本地账号表 USER（由 UserDao 读写）；
 * 其它存储类在第一次使用时用 CREATE TABLE IF NOT EXISTS 自建各自的表。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "exambank.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;

    /** _id is the user id (uid) string; UserPsw is stored encrypted; LastLoginTime is a formatted date. */
    private static final String CREATE_USER = "CREATE TABLE IF NOT EXISTS USER ("
            + "_id TEXT PRIMARY KEY, "
            + "UserName TEXT, "
            + "UserPsw TEXT, "
            + "ImgUrl TEXT, "
            + "LastLoginTime TEXT)";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only makes sure USER exists. It alters no columns and drops nothing, so other
        // tables and stored rows survive a version change.
        db.execSQL(CREATE_USER);
    }
}
