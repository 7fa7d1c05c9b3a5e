/*
 * Handles the update-check response. A null body, or text that is not JSON, ends in the same
 * failure toast. An isUpdate of "1" opens DownLoadDailog with the package URL and release notes as
 * extras. Any other response shows the server's message.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.Intent;

import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.frame.task.ProgressTask;
import com.obdera.frame.widget.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新的结果：有新版本（isUpdate "1"）时打开升级对话框（说明 message、安装包地址 url），
 * 否则提示服务器的说明（如“已是最新版本”）；没有应答时提示失败。
 */
class UpdateCheckResultListener implements ProgressTask.StringListener {

	final SettingActivity activity;

	UpdateCheckResultListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		if (result == null) {
			ToastUtils.show(activity, "检查更新失败，请稍后再试");
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// optString yields an empty string for a missing key, so a response without isUpdate,
			// or with any value but "1", takes the no-update branch.
			if ("1".equals(json.optString("isUpdate"))) {
				Intent intent = new Intent(activity, DownLoadDailog.class);
				intent.putExtra("NOTIFICATION_URI", json.optString("url"));
				intent.putExtra("NOTIFICATION_MESSAGE", json.optString("message"));
				activity.startActivity(intent);
			} else {
				String message = json.optString("message");
				// An empty or missing message falls back to the built-in text.
				ToastUtils.show(activity, message.length() > 0 ? message : "已是最新版本");
			}
		} catch (JSONException e) {
			ToastUtils.show(activity, "检查更新失败，请稍后再试");
		}
	}
}
