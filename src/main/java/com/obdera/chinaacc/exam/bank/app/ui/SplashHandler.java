/*
 * Turns the splash screen's routing messages into calls on SplashActivity. Both account messages
 * end in autoLogin, with a background refresh first only when the network was reported available.
 * The no-account message checks the network itself before refreshing and then goes to the main
 * page.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.frame.util.NetworkUtils;

/**
 * 启动页路由：routeByData 找到本地账号时发 110（有网）或 111（无网），找不到时发 112。
 * 110、111 用保存的账号自动登录（autoLogin，无网时直接进入主页），112 以未登录状态进入主页。
 * 有网时同时在后台刷新考试类别与荣誉信息。
 */
class SplashHandler extends Handler {

	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SplashActivity.MSG_NETWORK_OK:
			refresh();
			activity.autoLogin();
			break;
		case SplashActivity.MSG_NETWORK_UNAVAILABLE:
			activity.autoLogin();
			break;
		case SplashActivity.MSG_NO_DATA:
			if (NetworkUtils.isNetworkAvailable(activity)) {
				refresh();
			}
			activity.gotoMain();
			break;
		default:
			break;
		}
	}

	/**
	 * The same three calls, in this order, for every message that refreshes.
	 */
	private void refresh() {
		activity.requestMajorSubject();
		activity.checkHonorInfo();
		activity.startBackgroundTask();
	}
}
