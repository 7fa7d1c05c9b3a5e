/*
 * Asks the member API whether a phone number is bound to an account. checkBindUser signs the phone
 * with a timestamp, the configured platform source, a fixed type and the personal key. It then
 * sends a GET through the shared Volley queue. The listeners write code and message back into this
 * object before they invoke the CheckBindCallback.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CheckBindUserRequest {
	private Properties properties;
	private RequestQueue requestQueue;
	/**
	 * The listeners call this without a null check, so it must be non-null before checkBindUser
	 * runs.
	 */
	CheckBindCallback callback;

	private Context context;

	private String phone;
	private final String type = "1";
	/**
	 * Null until one of the listeners has handled a reply or an error, and set just before the
	 * callback fires.
	 */
	String code;
	String message = null;

	public CheckBindUserRequest(Context context, CheckBindCallback callback, String phone)
	{
		this.context = context;
		this.callback = callback;
		this.phone = phone;
		this.properties = ConfigManager.getInstance().getProperties();
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public void checkBindUser()
	{
		Map<String, String> params = new HashMap<String, String>();

		String time = DateUtil.getTime();
		// The signed string joins phone, time, platformsource, type and personal_key in that order
		// with no separators, so any change of order or value changes the pkey.
		String bindParams = phone + time + properties.getProperty("platformsource")
				+ type + properties.getProperty("personal_key");
		String pkey = HashUtils.hash(bindParams);

		params.put("pkey", pkey);
		params.put("time", time);
		params.put("phone", phone);
		params.put("platformSource", properties.getProperty("platformsource"));
		params.put("version", AppInfoUtils.getVersionName(context));
		params.put("type", type);
		String registPostUrl = StringUtils.buildUrl(properties.getProperty("memberapi") + "/mobile/member/checkBindUser.shtm", params);


		StringRequest request = new StringRequest(registPostUrl, new CheckBindUserListener(this),
				new CheckBindUserErrorListener(this));
		requestQueue.add(request);
		// The full URL, with all its parameters, is logged at debug level after the request is
		// queued.
		Logger.debug(getClass().getSimpleName(), registPostUrl);
	}


	public interface CheckBindCallback {

		void onResult(String code, String message);
	}
}
