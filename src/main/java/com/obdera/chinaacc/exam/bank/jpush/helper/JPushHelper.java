/*
 * Keeps two pieces of push state for the app: the last alias and on/off flag, saved to the private
 * "jpush" preferences, and a read-only count of unread rows in the push history database. All four
 * public setters funnel into saveAlias, so they behave the same and differ only in where callers
 * use them. getUnreadCount opens and closes its own connection on every call, so it shares no
 * state with the setters.
 */
package com.obdera.chinaacc.exam.bank.jpush.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.frame.log.Logger;

import java.io.File;

/**
 * 极光推送的应用层封装：登录、注册后把推送别名设为当前用户ID并记下推送开关
 * （SharedPreferences "jpush"：alias, enabled），以及读取推送历史（jpush.db 的 jpush_history）中未读消息数。
 */
public class JPushHelper {

    /**
     * The preferences file name; the alias and enabled keys written below both live in it.
     */
    private static final String PREFS = "jpush";

    /** 登录后为当前用户注册推送 */
    public static void register(Context context, boolean enabled) {
        saveAlias(context, enabled);
    }

    /** 设置推送别名为当前用户 */
    public static void setPushAlias(Context context, boolean enabled) {
        saveAlias(context, enabled);
    }

    /** 打开或关闭当前用户的推送 */
    public static void setPushEnabled(Context context, boolean enabled) {
        saveAlias(context, enabled);
    }

    /** 用户变化后更新推送信息 */
    public static void update(Context context, boolean enabled) {
        saveAlias(context, enabled);
    }

    private static void saveAlias(Context context, boolean enabled) {
        // The saved alias is whatever PageExtra.getCourseId() returns at call time, so callers
        // should call this after that value has changed.
        String alias = PageExtra.getCourseId();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new values.
        prefs.edit().putString("alias", alias).putBoolean("enabled", enabled).apply();
        Logger.info("JPushHelper", "alias=" + alias + " enabled=" + enabled);
    }

    /** 推送历史中未读（state 为 0）的消息数，没有历史时为 0 */
    public static int getUnreadCount(Context context) {
        File file = context.getDatabasePath("jpush.db");
        // With no database file there is no history yet, so the method returns 0 without trying to
        // open anything.
        if (!file.exists()) {
            return 0;
        }
        int count = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // Binding "0" as a parameter matches rows whose state is 0, which count as unread.
            cursor = db.rawQuery("select count(*) from jpush_history where state = ?", new String[] {"0"});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            // Any failure to open or query leaves count at 0, so callers get 0 instead of an
            // exception.
            e.printStackTrace();
        } finally {
            // Cursor and database are closed on every path, including after an exception, and each
            // is checked because either can still be null if opening failed.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return count;
    }
}
