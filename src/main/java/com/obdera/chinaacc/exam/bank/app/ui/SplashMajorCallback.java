/*
 * Passes the splash screen's major-subject result on to SplashActivity, marking the
 * getMajorAndSubject path as updated in RequestCache only for a non-empty list.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.chinaacc.exam.bank.app.request.MajorRequest;
import com.obdera.frame.cache.RequestCache;

import java.util.List;

/**
 * 启动页后台刷新考试类别的结果（类别已由 MajorRequest 存入本地），交给启动页自己的回调。
 */
class SplashMajorCallback implements MajorRequest.MajorCallback {

	final SplashActivity activity;

	SplashMajorCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(List<MajorEntity> majorEntities) {
		// A null or empty list is still forwarded, but it leaves the path unmarked.
		if (majorEntities != null && majorEntities.size() > 0) {
			RequestCache.markUpdated("/mobile/qzbank/version2.0/getMajorAndSubject.shtm");
		}
		activity.onSuccess(majorEntities);
	}

	@Override
	public void onFailure() {
		activity.onFailure();
	}
}
