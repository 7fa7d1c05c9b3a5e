/*
 * Callback for the avatar picture upload. On success it stores the returned URL on the settings
 * activity and queues a ResultCodeRequest built from buildUpdateUrl, whose replies go to the
 * activity's string listeners. On failure it shows a toast and removes the cache entry keyed by
 * the SettingActivity class name.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.app.request.FaqPictureRequest;
import com.obdera.chinaacc.exam.bank.app.request.ResultCodeRequest;
import com.obdera.chinaacc.exam.bank.app.utils.DataCache;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.ToastUtils;

/**
 * 头像上传Listener
 */
class AvatarUploadListener implements FaqPictureRequest.FaqCallback {

	final SettingActivity activity;

	AvatarUploadListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		// The result string becomes the new avatar URL, and imageUrl is also the cache key that
		// AvatarLoader and AvatarResponseListener use.
		activity.imageUrl = result;
		// 更新URL到服务器
		BaseApplication
				.getInstance()
				.getRequestQueue()
				.add(new ResultCodeRequest(activity.buildUpdateUrl(),
						activity.stringListener, activity.stringErrorListener));
	}

	@Override
	public void onFailure() {
		ToastUtils.show(activity.context, "上传头像失败");
		DataCache.getInstance().remove(SettingActivity.class.toString(),
				activity.context);
	}
}
