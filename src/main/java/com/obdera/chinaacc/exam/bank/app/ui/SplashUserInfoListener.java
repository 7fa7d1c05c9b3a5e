package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.app.utils.UserInfoLoader;
import com.obdera.frame.log.Logger;

/**
 * 启动时取令牌的结果：取到与否都继续检查版本（首次启动显示引导页）。
 */
class SplashUserInfoListener implements UserInfoLoader.PointResultListener {

	final SplashActivity activity;

	SplashUserInfoListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPointResult(int result) {
		activity.checkVersionAndGuide();
	}

	@Override
	public void onPointError(int code, String message) {
		Logger.info("SplashActivity", "获取令牌失败 " + message);
		activity.checkVersionAndGuide();
	}
}
