/*
 * Records a successful registration in the frame_analysis preferences. It logs the uid and name,
 * overwrites the stored uid and name, and raises register_count by one, starting from 0. The file
 * is shared with UserStatistics, which uses different keys.
 */
package com.obdera.frame.analysis;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.log.Logger;

/**
 * 注册统计：记下注册成功的用户（最后一个与注册次数）。
 */
public class UserAnalysis {
	private static final String PREFS_NAME = "frame_analysis";
	private final Context context;

	public UserAnalysis(Context context) {
		this.context = context;
	}

	public void onRegister(String uid, String userName) {
		Logger.info("UserAnalysis", "register uid=" + uid + " name=" + userName);
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString("register_uid", uid).putString("register_name", userName)
				.putInt("register_count", prefs.getInt("register_count", 0) + 1).apply();
	}
}
