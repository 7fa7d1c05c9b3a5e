/*
 * Receives the splash screen's honor-list result. A success marks the getHonorInfo request path as
 * updated in RequestCache; a failure only logs, leaving that path unmarked.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.box.entity.HornorInfo;
import com.obdera.chinaacc.exam.bank.box.task.HonorTask;
import com.obdera.frame.cache.RequestCache;
import com.obdera.frame.log.Logger;

/**
 * 启动页刷新荣誉列表的结果（列表已由 HonorTask 存入本地）：成功后记下更新时间，7 天内不再请求。
 */
class HonorInfoListener implements HonorTask.HonorCallback {

	final SplashActivity activity;

	HonorInfoListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HornorInfo honorInfo) {
		RequestCache.markUpdated("/mobile/qzbank/version2.0/getHonorInfo.shtm");
	}

	@Override
	public void onFailure() {
		Logger.info("SplashActivity", "获取荣誉信息失败");
	}
}
