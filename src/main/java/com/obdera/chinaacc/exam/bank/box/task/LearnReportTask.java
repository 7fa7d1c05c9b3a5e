/*
 * Fetches the learning report for the current user and subject. doRequest reads the user and
 * subject IDs from AppPreferences, signs them with a hash and queues a Volley request whose reply
 * goes to ReportResponseListener or ReportErrorListener. Those listeners call parseLearnReport and
 * the package-private callback. When offline it shows a toast and calls onFailure at once without
 * queuing.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.AsyncRequest;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.box.entity.LearnReportInfo;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.frame.util.NetworkUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class LearnReportTask extends AsyncRequest {

	private Properties properties;
	private RequestQueue requestQueue;
	/**
	 * Null-checked by both listeners, but the offline branch calls it directly, so it must be set
	 * when the device may be offline.
	 */
	ReportCallback callback;

	public LearnReportTask(Context context, ReportCallback callback) {
		super(false);
		this.context = context;
		this.callback = callback;
		properties = ConfigManager.getInstance().getProperties();
		requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	public interface ReportCallback {
		void onSuccess(LearnReportInfo info);

		void onFailure();
	}

	@Override
	public void doRequest(RequestQueue requestQueue) {
		if (NetworkUtils.isConnected(context)) {// 判断网络是否可用
			Map<String, String> map = new ConcurrentHashMap<String, String>();

			String time = DateUtil.getCurrentTime();
			String ltime = PageExtra.getDeviceId();
			String personal_key = properties.getProperty("personal_key"); // Key
			String userID = AppPreferences.getInstance().getUserId();
			String deviceCode = PageExtra.getProductId(); // 设备号（productId）
			// Read once and handed to ReportResponseListener, so the cached report is keyed by the
			// subject this request was made for even if the preference changes before the reply
			// arrives.
			String subjectId = AppPreferences.getInstance().getSubjectId(); // 模块id
			String platformsource = properties.getProperty("platformsource"); // 平台来源
			String version = AppInfoUtils.getVersionName(context); // 版本号
			// Signing string order is userID + time + subjectId + personal_key + deviceCode; time
			// is also sent as a parameter.
			final String pkeyString = userID + time + subjectId + personal_key + deviceCode;
			String pkey = HashUtils.hash(pkeyString);
			map.put("userID", userID);
			map.put("courseID", subjectId); // subjectId
			map.put("time", time); // 当前时间
			map.put("ltime", ltime);
			map.put("platformSource", platformsource); // 平台来源
			map.put("version", version); // 版本号
			map.put("pkey", pkey); // 码

			String url = StringUtils.buildUrl(properties.getProperty("memberapi") + "/mobile/qzbank/version2.0/getReprot.shtm",
					map);// 拼接url
			StringRequest request = new StringRequest(
					url, new ReportResponseListener(this, subjectId),
					new ReportErrorListener(this));
			// Uses the application-wide queue stored in the constructor; the reply arrives later
			// on a listener.
			this.requestQueue.add(request);

		} else {
			ToastUtils.show(context, "网络连接失败，请联网重试!");
			callback.onFailure();
		}

	}

	/**
	 * Parses with JsonParser into LearnReportInfo; ReportResponseListener treats a null result as
	 * failure.
	 */
	LearnReportInfo parseLearnReport(String str) {
		return JsonParser.fromJson(str, LearnReportInfo.class);
	}

}
