package com.obdera.chinaacc.exam.bank.box.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreference;
import com.obdera.chinaacc.exam.bank.app.request.BaseRequest;
import com.obdera.chinaacc.exam.bank.app.utils.TimeUtil;
import com.obdera.chinaacc.exam.bank.box.entity.SearchBean;
import com.obdera.chinaacc.exam.bank.box.util.GsonHelper;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.SignUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Searches knowledge points for a keyword in the current course.
 */
public class SearchRequest extends BaseRequest {
	SearchCallback callback;
	private RequestQueue requestQueue;
	private Properties configProps;
	private AppPreference prefs;
	private String keyword;
	public SearchRequest(Context context, String keyword, SearchCallback callback) {
		super(false);
		this.context = context;
		this.keyword = keyword;
		this.callback = callback;
		configProps = ConfigManager.getInstance().getProperties();
		requestQueue = BaseApplication.getInstance().getRequestQueue();
		prefs = AppPreference.getInstance();
	}

	@Override
	public void doRequest(RequestQueue volleyRequestQueue) {
		// When offline, shows a toast and calls onFailure synchronously; no request is queued.
		if (isNetworkAvailable(context)) {
			Map<String, String> paramsMap = new ConcurrentHashMap<String, String>();
	        String time = TimeUtil.getTime();//获取时间
	        String logStr = PageExtra.getDeviceId();
	        String userid = AppPreference.getInstance().getUid();
	        String productId = PageExtra.getProductId();
	        String courseId = AppPreference.getInstance().getSubjectId();
	        // The signature order is uid + course + platform + version + time + personal key +
	        // product. It must match the server's order exactly.
	        String pkey = SignUtil.sign(userid + courseId
	                + configProps.getProperty("platformsource") + AppUtil.getVersionName(context) + time
	                + configProps.getProperty("personal_key") + productId);
	        
	        paramsMap.put("platformSource", configProps.getProperty("platformsource"));
	        // The keyword is read at request time, so setKeyword affects only later doRequest
	        // calls.
	        paramsMap.put("content", keyword);
	        paramsMap.put("time", time);
	        paramsMap.put("userID", userid);
	    	paramsMap.put("courseID", courseId);
	        paramsMap.put("ltime", logStr);
	        paramsMap.put("version", AppUtil.getVersionName(context));
	        paramsMap.put("pkey", pkey);
	        
			String url = StringUtil.buildUrl(
	                             configProps.getProperty("memberapi") +
	                                     "/mobile/qzbank/version2.0/getKnowledgeSearch.shtm",
	                             paramsMap);
			Logger.debug("url", url);
			StringRequest request = new StringRequest(url, new SearchResponseListener(this), new SearchErrorListener(this));
			// Uses the queue captured in the constructor. The volleyRequestQueue parameter is not
			// used.
			requestQueue.add(request);
		} else { 
			ToastUtil.show(context,"网络连接失败，请联网重试!");
			callback.onFailure();
		}
	}

	/**
	 * Package-private for SearchResponseListener.
	 */
	final SearchBean parseSearchBean(String str) {
		return GsonHelper.getGson().fromJson(str, SearchBean.class);
	}
	/**
	 * 当前是否可用
	 *
	 * @param context
	 * @return true：可用
	 * false：不可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context or missing ConnectivityManager yields false.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				// Checks isAvailable(), not isConnected(), so a network that is still connecting
				// counts as available.
				if (info != null && info.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void setKeyword(String keyWord) {
		keyword = keyWord;
	}
	
	public interface SearchCallback {
		void onFailure();
		void onSuccess(SearchBean bean);
	}
}
