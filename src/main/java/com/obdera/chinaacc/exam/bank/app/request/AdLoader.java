/*
 * Fetches a list of ads from a configured endpoint and hands them to an AdCallback. loadAd first
 * checks connectivity. It then signs the query with a hash of the app key, a timestamp and a
 * configured key, and queues a Volley GET. On success AdResponseListener parses the JSON and calls
 * back through this object's callback field. Settings and the request queue are read once, in the
 * constructor, from the shared config and application singletons.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.obdera.chinaacc.exam.bank.app.entity.AdEntity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.TimeFormatter;
import com.obdera.frame.widget.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AdLoader {
	/**
	 * Package-private so AdResponseListener can reach it when delivering results.
	 */
	AdCallback callback;
	private Context context;
	protected Properties settings;
	private RequestQueue requestQueue;

	public AdLoader(Context context, AdCallback callBack) {
		this.context = context;
		this.callback = callBack;
		this.settings = ConfigManager.getInstance().getProperties();
		requestQueue = BaseApplication.getInstance().getRequestQueue();
	}
	public void loadAd() {
		// When offline no request is queued and the callback is never called; the user only sees a
		// toast.
		if (isNetworkAvailable(context)) {
			Map<String, String> params = new HashMap<String, String>();
			String time = TimeFormatter.getTimestamp();
			String appKey = AppInfoUtils.getAppKey(context);
			// The same time value is hashed here and sent as the time parameter, so the receiver
			// can recompute pkey; the two must stay in step.
			String pkey = HashUtils.hash(appKey + time + settings.getProperty("PERSONAL_KEY1"));
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("imgpx", "");
			params.put("appkey", appKey);
			String requestURL = buildUrl(getAdUrl(), params);
			// The URL-only StringRequest constructor issues a GET, so every parameter travels in
			// the query string built above.
			com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(requestURL, new AdResponseListener(this),null);
			requestQueue.add(request);
		} else {
			ToastUtils.show(context, "网络连接失败，请联网重试!");
		}
	}
	/**
	 * Returns true only when a context, a ConnectivityManager and an active network that reports
	 * isAvailable are all present; a null context gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}
	private static String buildUrl(String baseUrl, Map<String, String> params) {
		if (baseUrl != null && params != null) {
			Uri uri = Uri.parse(baseUrl);
			Uri.Builder builder = uri.buildUpon();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			return builder.toString();
		}
		return baseUrl;
	}
	private String getAdUrl() {
		String baseUrl = this.settings.getProperty("analysisapi");
		String constrURL = this.settings.getProperty("COURSE_INFORMATION_INTERFACE");
		// A missing property is concatenated as the text "null"; trim strips only outer
		// whitespace.
		String requsetURL = baseUrl + constrURL;
		return requsetURL.trim();
	}
	public interface AdCallback {
		/**
		 * code is the server's code string and msg may be null; the list is empty unless code is
		 * "1".
		 */
		void onResult( String code, String msg,List<AdEntity> adEntities);
	}
}
