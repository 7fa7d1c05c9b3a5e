/*
 * Uploads a user's accumulated study time as an AsyncRequest that does not use the token thread,
 * so execute calls doRequest directly. doRequest signs the values, builds a GET URL and queues it.
 * SaveUserTimeListener resets the stored time once the server confirms the save.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class SaveUserTimeRequest extends AsyncRequest {
	String userId;
	private String userTime;
	private Properties properties;
	private RequestQueue requestQueue;

	public SaveUserTimeRequest(Context context, String userId, String userTime)
	{
		// false makes AsyncRequest.execute call doRequest directly and skip the TokenTask.
		super(false);
		this.userId = userId;
		this.userTime = userTime;
		// Sets the inherited context; doRequest reads the version from the application instance
		// instead.
		this.context = context;
		this.properties = ConfigManager.getInstance().getProperties();
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	/**
	 * Queues on its own requestQueue field, not on the queue passed in.
	 */
	@Override
	public void doRequest(RequestQueue request)
	{
		// ConcurrentHashMap refuses nulls, so a null userTime, device id or config value throws
		// NullPointerException before any request is made.
		Map<String, String> paramsMap = new ConcurrentHashMap<String, String>();
		String time = DateUtil.getTime();
		String ltime = PageExtra.getDeviceId();
		String productId = PageExtra.getProductId();
		// The pkey covers userId, userTime, platformsource, personal_key and productId in that
		// order. time, ltime and version are sent but are not part of the hash.
		String pkeyParams = userId + userTime + properties.getProperty("platformsource") + properties.getProperty("personal_key") + productId;
		String pkey = HashUtils.hash(pkeyParams);
		paramsMap.put("platformSource", properties.getProperty("platformsource"));
		paramsMap.put("time", time);
		paramsMap.put("userID", userId);
		paramsMap.put("userTime", userTime);
		paramsMap.put("ltime", ltime);
		paramsMap.put("version", AppInfoUtils.getVersionName(BaseApplication.getInstance()));
		paramsMap.put("pkey", pkey);
		String url = StringUtils.buildUrl(properties.getProperty("memberapi") + "/mobile/qzbank/version2.0/saveUserTime.shtm", paramsMap);
		StringRequest userTimeRequest = new StringRequest(url, new SaveUserTimeListener(this), new SaveUserTimeErrorListener(this));
		requestQueue.add(userTimeRequest);
	}
}
