/*
 * Handles the parsed splash-screen login reply, a ContentValues carrying code, uid and sid
 * entries.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.ContentValues;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.WatchDog;
import com.obdera.frame.log.Logger;

/**
 * 启动页自动登录的结果：成功（code "0"）时恢复登录状态并启动看门狗；
 * 其它结果以未登录状态进入。两种情况都进入主页。
 */
class AutoLoginListener implements Response.Listener<ContentValues> {

	final SplashActivity activity;

	AutoLoginListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ContentValues response) {
		// A null response gives a null code, which fails the "0" test and so counts as not logged
		// in.
		String code = response == null ? null : response.getAsString("code");
		Logger.info("SplashActivity", "自动登录 code = " + code);
		if ("0".equals(code)) {
			// PageExtra's courseId slot holds the user id, so the returned uid goes there.
			PageExtra.setCourseId(response.getAsString("uid"));
			PageExtra.setSchoolId(activity.localUser.getUserName());
			PageExtra.setMajorId(response.getAsString("sid"));
			PageExtra.setLoggedIn(true);
			WatchDog watchDog = BaseApplication.getInstance().getWatchDog();
			// 2 * 60 * 1000 ms is a two-minute watchdog interval, set before the watchdog starts.
			watchDog.setInterval(2 * 60 * 1000L);
			watchDog.start();
		}
		activity.gotoMain();
	}
}
