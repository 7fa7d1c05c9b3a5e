/*
 * Runs a knowledge search for a keyword in the current subject. doRequest checks connectivity,
 * signs a query with user, subject, platform, version, time and product, and enqueues a Volley
 * StringRequest. SearchResponseListener and SearchErrorListener carry the reply back to the
 * callback, parsing through parseSearchBean. Offline, a toast is shown and onFailure is called at
 * once.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.AsyncRequest;
import com.obdera.frame.util.TimeFormatter;
import com.obdera.chinaacc.exam.bank.box.entity.SearchBean;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class SearchRequest extends AsyncRequest {
	/**
	 * Package-visible for the listeners, which null-check it; the offline branch here calls it
	 * without a check.
	 */
	SearchCallback callback;
	private RequestQueue requestQueue;
	private Properties configProps;
	private AppPreferences prefs;
	/**
	 * Read each time doRequest builds the query, so setKeyword affects only later requests. It
	 * must be non-null, as the ConcurrentHashMap rejects null values.
	 */
	private String keyword;
	public SearchRequest(Context context, String keyword, SearchCallback callback) {
		super(false);
		this.context = context;
		this.keyword = keyword;
		this.callback = callback;
		configProps = ConfigManager.getInstance().getProperties();
		requestQueue = BaseApplication.getInstance().getRequestQueue();
		prefs = AppPreferences.getInstance();
	}

	@Override
	public void doRequest(RequestQueue volleyRequestQueue) {
		if (isNetworkAvailable(context)) {
			Map<String, String> paramsMap = new ConcurrentHashMap<String, String>();
	        String time = TimeFormatter.getCurrentTime();//获取时间
	        String logStr = PageExtra.getDeviceId();
	        String userid = AppPreferences.getInstance().getUid();
	        String productId = PageExtra.getProductId();
	        String courseId = AppPreferences.getInstance().getSubjectId();
	        // Joins userid, courseId, platformsource, version name, time, personal key and
	        // productId, in that order. The keyword itself is not signed.
	        String pkey = HashUtils.sign(userid + courseId
	                + configProps.getProperty("platformsource") + AppInfoUtils.getVersionName(context) + time
	                + configProps.getProperty("personal_key") + productId);
	        
	        paramsMap.put("platformSource", configProps.getProperty("platformsource"));
	        paramsMap.put("content", keyword);
	        paramsMap.put("time", time);
	        paramsMap.put("userID", userid);
	    	paramsMap.put("courseID", courseId);
	        paramsMap.put("ltime", logStr);
	        paramsMap.put("version", AppInfoUtils.getVersionName(context));
	        paramsMap.put("pkey", pkey);
	        
			String url = StringUtils.buildUrl(
	                             configProps.getProperty("memberapi") +
	                                     "/mobile/qzbank/version2.0/getKnowledgeSearch.shtm",
	                             paramsMap);
			Logger.debug("url", url);
			StringRequest request = new StringRequest(url, new SearchResponseListener(this), new SearchErrorListener(this));
			// Added to the application-wide queue taken in the constructor.
			requestQueue.add(request);
		} else { 
			ToastUtils.show(context,"网络连接失败，请联网重试!");
			callback.onFailure();
		}
	}

	final SearchBean parseSearchBean(String str) {
		// A body that is not JSON, such as an error page, gives null and so onFailure.
		return JsonParser.fromJson(str, SearchBean.class);
	}
	/**
	 * 当前是否可用
	 *
	 * @param context
	 * @return true：可用
	 * false：不可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true only when context is non-null, a ConnectivityManager exists, and the active
		// network exists and reports isAvailable. No active network gives false.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void setKeyword(String keyWord) {
		// Only changes the field; nothing is sent until doRequest runs again.
		keyword = keyWord;
	}
	
	public interface SearchCallback {
		void onFailure();
		void onSuccess(SearchBean bean);
	}
}
