/*
 * Logs a user id and name, then writes them to the frame_analysis preferences shared with
 * UserAnalysis. It overwrites record_uid and record_name and raises record_count by one, starting
 * from 0.
 */
package com.obdera.frame.analysis;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.log.Logger;

/**
 * 用户统计：记下最近统计的用户与次数。
 */
public class UserStatistics {
	private static final String PREFS_NAME = "frame_analysis";
	private final Context context;

	public UserStatistics(Context context) {
		this.context = context;
	}

	public void record(String userId, String userName) {
		Logger.info("UserStatistics", "record uid=" + userId + " name=" + userName);
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString("record_uid", userId).putString("record_name", userName)
				.putInt("record_count", prefs.getInt("record_count", 0) + 1).apply();
	}
}
