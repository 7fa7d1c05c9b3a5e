/*
 * Requests the user's subject basics from the member API. doRequest builds a signed, time-stamped
 * query from the user, subject and product ids and enqueues a Volley StringRequest whose listeners
 * hold this object. An offline device gets onFailure at once. parseBean turns a response body into
 * a BoxBean.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.AsyncRequest;
import com.obdera.frame.util.TimeFormatter;
import com.obdera.chinaacc.exam.bank.box.entity.BoxBean;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 训练盒子：请求用户科目基础信息
 * 
 */
public class BoxRequest extends AsyncRequest {
	/**
	 * Receives onFailure directly when there is no connection, and is called there without a null
	 * check, so it must be non-null.
	 */
	BoxRequestCallback callback;
	private static final String TAG = BoxRequest.class.getSimpleName();
	private RequestQueue requestQueue;
	private Properties configProps;

	public BoxRequest(Context context, BoxRequestCallback callback) {
		super(false);
		this.context = context;
		this.callback = callback;
		configProps = ConfigManager.getInstance().getProperties();
		// doRequest enqueues on this application-wide queue, taken once at construction.
		requestQueue = BaseApplication.getInstance().getRequestQueue();
	}
	
	@Override
	public void doRequest(RequestQueue requestQueue) {
	    if (NetworkUtils.isConnected(context)) {
	        // Every value put here must be non-null, because ConcurrentHashMap.put throws
	        // NullPointerException on null. A missing config key or uid therefore fails before any
	        // request is sent.
	        Map<String, String> paramsMap = new ConcurrentHashMap<String, String>();
	        String time = TimeFormatter.getCurrentTime();//获取时间
	        String logStr = PageExtra.getDeviceId();
	        String userid = AppPreferences.getInstance().getUid();
	        String productId = PageExtra.getProductId();
	        String courseId = AppPreferences.getInstance().getSubjectId();
	        // Signs userid, time, courseId, the configured personal key and productId, in that
	        // order. Reordering or dropping a part changes the hash. The same time string is also
	        // sent as the time parameter.
	        String pkey = HashUtils.sign(userid + time + courseId
	                + configProps.getProperty("personal_key") + productId);
	        paramsMap.put("pkey", pkey);
	        paramsMap.put("userID", userid);
	    	paramsMap.put("courseID", courseId);
	    	paramsMap.put("time", time);
	        // ltime carries the device id from PageExtra, not a time.
	        paramsMap.put("ltime", logStr);
	        paramsMap.put("platformSource", configProps.getProperty("platformsource"));
	        paramsMap.put("version", AppInfoUtils.getVersionName(context));
	        // 生成URL
	        String url = StringUtils.buildUrl(
	                             configProps.getProperty("memberapi") +
	                                     "/mobile/qzbank/version2.0/getBasicsMessage.shtm",
	                             paramsMap);
	        Logger.info(TAG, "训练盒子，用户科目基础信息-->" + url);
	        // Both listeners keep a reference to this request, so it stays reachable until Volley
	        // delivers a response or an error.
	        StringRequest request = new StringRequest(url,
	                                         new BoxSaveListener(this),
	                                         new BoxErrorListener(this));
	        this.requestQueue.add(request);
	    } else {
	        callback.onFailure();
	    }
	}

	BoxBean parseBean(String str) {
		// Malformed JSON, such as an error page, gives null, as an empty body does.
		return JsonParser.fromJson(str, BoxBean.class);
	}
	
	public interface BoxRequestCallback {
		void onSuccess(BoxBean bean);
		void onFailure();
	}
}
