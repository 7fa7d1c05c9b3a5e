/*
 * Stores the time of the last update per key in the request_cache preferences and reports whether
 * that time is older than a given number of days. It reads BaseApplication.mContext, so it can
 * only be used after the application's onCreate has run.
 */
package com.obdera.frame.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 记录接口数据的更新时间（键一般为接口路径加参数），用于判断本地缓存是否过期。
 */
public class RequestCache {

	private static final String PREFS_NAME = "request_cache";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private RequestCache() {
	}

	private static SharedPreferences prefs() {
		return BaseApplication.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 记下 key 此刻已更新 */
	public static void markUpdated(String key) {
		prefs().edit().putLong(key, System.currentTimeMillis()).apply();
	}

	/** 没有记录，或记录早于 days 天前 */
	public static boolean isExpired(int days, String key) {
		long updated = prefs().getLong(key, -1L);
		// -1 means no record. With days 1, an update 25 hours ago gives 90000000 ms > 86400000, so
		// it is expired. With days 0, any record older than the current millisecond counts as
		// expired. DAY_MILLIS is a long, so days * DAY_MILLIS cannot overflow int.
		return updated < 0 || System.currentTimeMillis() - updated > days * DAY_MILLIS;
	}

	/** 删除 key 的记录 */
	public static void remove(String key) {
		prefs().edit().remove(key).apply();
	}
}
