/*
 * Performs the network step of the update check inside a ProgressTask. It builds a query of this
 * build's version name and the platform source, sends a GET to checkUpdate.shtm under the server
 * base URL, and returns HttpRequester's result unchanged.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.exam.http.HttpRequester;
import com.obdera.frame.task.ProgressTask;
import com.obdera.frame.util.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查更新（后台）：带上本机版本名请求 checkUpdate.shtm，返回应答正文（失败为 null）。
 */
class UpdateCheckBackground implements ProgressTask.VarargsListener {

	final SettingActivity activity;

	UpdateCheckBackground(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public String doInBackground(Object... params) {
		Map<String, String> query = new HashMap<String, String>();
		query.put("version", AppInfoUtils.getVersionName(activity));
		query.put("platformSource", ServerConfig.getPlatformSource());
		return HttpRequester.getInstance().get(ServerConfig.getBaseUrl() + "/mobile/version/checkUpdate.shtm", query);
	}
}
