/*
 * Requests the user's honor list from the member API and stores it locally. doRequest builds a
 * signed query, queues a Volley request and hands the reply to HonorResponseListener or
 * HonorErrorListener. Those listeners read the package-private callback and dataStore fields and
 * call back into parseHonorInfo, saveHonors and the inherited handleRetryCode. When offline it
 * shows a toast and reports failure at once without queuing anything.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.AsyncRequest;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.box.entity.HornorBean;
import com.obdera.chinaacc.exam.bank.box.entity.HornorInfo;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class HonorTask extends AsyncRequest {

	private Properties properties;
	private RequestQueue requestQueue;
	/**
	 * Read by both listeners, which null-check it; the offline branch of doRequest calls it
	 * directly, so it must be non-null whenever the device may be offline.
	 */
	HonorCallback callback;
	AppPreferences dataStore;

	public HonorTask(Context context, HonorCallback callback) {
		super(false);
		this.context = context;
		this.callback = callback;
		properties = ConfigManager.getInstance().getProperties();
		requestQueue = BaseApplication.getInstance().getRequestQueue();
		dataStore = AppPreferences.getInstance();
	}

	@Override
	public void doRequest(RequestQueue requestQueue) {
		if (NetworkUtils.isConnected(context)) {// 判断网络是否可用
			Map<String, String> map = new ConcurrentHashMap<String, String>();
			String time = DateUtil.getCurrentTime();
			String ltime = PageExtra.getDeviceId();
			final String appkey = properties.getProperty("appkey");// appkey，唯一标示
			final String platformSource = properties.getProperty("platformsource");// 平台来源
			final String version = AppInfoUtils.getVersionName(context);// 版本号
			String deviceCode = PageExtra.getProductId();// 设备号（productId）
			// Signing string order is appkey + platformSource + version + time + personal_key +
			// deviceCode, hashed by HashUtils; the same time value is also sent as "time".
			final String pkeyString = appkey + platformSource + version + time
					+ properties.getProperty("personal_key") + deviceCode;
			final String pkey = HashUtils.hash(pkeyString);
			map.put("pkey", pkey);// 码
			map.put("time", time);
			map.put("platformSource", platformSource);// 平台来源
			map.put("version", version);// 版本号
			map.put("appKey", appkey);
			map.put("ltime", ltime);
			String url = StringUtils.buildUrl(properties.getProperty("memberapi")+ "/mobile/qzbank/version2.0/" + "getHonorInfo.shtm",
					map);// 拼接url
			Logger.info("url", url);
			StringRequest request = new StringRequest(url,
					new HonorResponseListener(this),
					new HonorErrorListener(this));

			// Added to the application-wide queue fetched in the constructor, so doRequest returns
			// before either listener runs.
			this.requestQueue.add(request);
		} else {
			ToastUtils.show(context, "网络连接失败，请联网重试!");
			callback.onFailure();
		}
	}

	public interface HonorCallback {
		void onSuccess(HornorInfo honorInfo);

		void onFailure();
	}

	protected void saveHonors(HornorInfo honorInfo) {
		ContentValues values = new ContentValues();
		// One try covers the whole loop, so an exception on one bean stops all the beans after it
		// and is only printed.
		try {
			for (HornorBean bean : honorInfo.honorList) {
				// The single ContentValues is reused, so clearing it keeps each row built only
				// from the current bean's fields.
				values.clear();
				values.put("honorID", bean.honorID);
				values.put("honorName", bean.honorName);
				values.put("section", bean.section);
				values.put("honorUrl", bean.honorUrl);
				values.put("honorInfo", bean.honorInfo);
				values.put("sectionBegin", bean.sectionBegin);
				values.put("sectionEnd", bean.sectionEnd);
				int i = HonorManager.getInstance().update("hornor_rank", values, "honorID=?",
						new String[] { "" + bean.honorID });
				// update returns the number of rows changed; zero means no row has this honorID
				// yet, so the bean is inserted instead and repeated fetches update rows in place.
				if (i <= 0) {
					HonorManager.getInstance().insert("hornor_rank", values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update(ContentValues values, String whereClause,
			String[] whereArgs, String table) {
	}

	/**
	 * Parses with JsonParser; the response listener treats a null result as failure.
	 */
	HornorInfo parseHonorInfo(String str) {
		return JsonParser.fromJson(str, HornorInfo.class);
	}
}
