/*
 * Any Volley error during the splash screen's automatic login sends the user on through gotoMain
 * without changing login state.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 启动页自动登录失败（网络或服务器错误）：以未登录状态进入主页。
 */
class AutoLoginErrorListener implements Response.ErrorListener {

	final SplashActivity activity;

	AutoLoginErrorListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.gotoMain();
	}
}
