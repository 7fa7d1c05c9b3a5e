/*
 * Continues splash start-up after the token lookup: the result and the error both call
 * checkVersionAndGuide, so a failed token does not stop the launch. Only the error is logged, with
 * its message but not its code.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.app.utils.TokenLoader;
import com.obdera.frame.log.Logger;

/**
 * 启动时取令牌的结果：取到与否都继续检查版本（首次启动显示引导页）。
 */
class SplashTokenListener implements TokenLoader.TokenListener {

	final SplashActivity activity;

	SplashTokenListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTokenResult(int result) {
		activity.checkVersionAndGuide();
	}

	@Override
	public void onTokenError(int code, String message) {
		Logger.info("SplashActivity", "获取令牌失败 " + message);
		activity.checkVersionAndGuide();
	}
}
