/*
 * Shows the same failure toast as a reply other than "1", so the user sees no difference between a
 * network failure and a refused change.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.widget.ToastUtils;

/**
 * 头像地址更新请求失败：提示。
 */
class AvatarUploadErrorListener implements Response.ErrorListener {

	final SettingActivity activity;

	AvatarUploadErrorListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ToastUtils.show(activity.context, "头像修改失败");
	}
}
