/*
 * Calls SplashActivity.requestHonorInfoNew on whichever thread executes this runnable.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

/**
 * 启动页的后台线程：请求新版荣誉等级（getHonorInfoNew，结果存入本地）。
 */
class SplashTaskRunnable implements Runnable {

	final SplashActivity activity;

	SplashTaskRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestHonorInfoNew();
	}
}
