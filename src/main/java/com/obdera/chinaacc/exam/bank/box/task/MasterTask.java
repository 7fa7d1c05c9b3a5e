/*
 * Fetches per-point mastery data for the current user and subject. Unlike the other tasks here it
 * does not extend AsyncRequest: callers invoke request() directly, which signs the query, queues a
 * Volley request and passes the reply to MasterResponseListener or MasterErrorListener. The
 * package-private callback, parseMasterBean and saveAdvancedPoints are reachable from those
 * listeners in this package. When offline, request() shows a toast and calls onFailure at once.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.box.entity.MasterBean;
import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.frame.util.NetworkUtils;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class MasterTask {

	/**
	 * Held by this class itself because there is no AsyncRequest parent to hold it.
	 */
	private Context context;

	private Properties properties;
	private RequestQueue requestQueue;
	/**
	 * Must be non-null whenever request() may run offline, because that branch calls onFailure
	 * without a check.
	 */
	MasterCallback callback;

	public MasterTask(Context context, MasterCallback callback) {
		this.context = context;
		this.callback = callback;
		properties = ConfigManager.getInstance().getProperties();
		requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	public interface MasterCallback {
		void onSuccess(List<PointMastInfo> list);

		void onFailure();
	}

	public void request() {
		if (NetworkUtils.isConnected(context)) {// 判断网络是否可用
			Map<String, String> map = new ConcurrentHashMap<String, String>();
			String time = DateUtil.getCurrentTime();
			String ltime = PageExtra.getDeviceId();
			final String userID = AppPreferences.getInstance().getUserId();
			String deviceCode = PageExtra.getProductId();// 设备号（productId）
			// The subject ID from preferences, sent under the name "courseID" and also part of the
			// signature.
			String courseID = AppPreferences.getInstance().getSubjectId();// 模块id
			// Signing string order is userID + time + courseID + personal_key + deviceCode, hashed
			// by HashUtils; time is also sent as "time".
			final String pkeyString = userID + time + courseID
					+ properties.getProperty("personal_key") + deviceCode;
			final String pkey = HashUtils.hash(pkeyString);
			map.put("platformSource", properties.getProperty("platformsource"));
			map.put("time", time);
			map.put("userID", userID);
			map.put("courseID", courseID);
			map.put("ltime", ltime);
			map.put("version", AppInfoUtils.getVersionName(context));// 版本号
			map.put("pkey", pkey);// 码
			String url = StringUtils.buildUrl(
					properties.getProperty("memberapi") + "/mobile/qzbank/version2.0/getPointAdvanced.shtm",
					map);// 拼接url

			StringRequest request = new StringRequest(
					url,
					new MasterResponseListener(this),
					new MasterErrorListener(this));
			// Queued on the application-wide queue from the constructor, so request() returns
			// before any listener runs.
			requestQueue.add(request);

		} else {
			ToastUtils.show(context, "网络连接失败，请联网重试!");
			callback.onFailure();
		}

	}

	/**
	 * Parses the whole response body into a MasterBean through JsonParser.
	 */
	MasterBean parseMasterBean(String response) {
		return JsonParser.fromJson(response, MasterBean.class);
	}

	/**
	 * Saving is queued through DownloadManager as a SaveMasteryTask rather than written inline.
	 */
	void saveAdvancedPoints(List<PointMastInfo> list) {
		DownloadManager.getInstance().execute(new SaveMasteryTask(this, list));
	}

}
