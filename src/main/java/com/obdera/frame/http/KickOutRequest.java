/*
 * Builds a signed POST that signs one device out of an account, sent to the configured memberapi
 * base plus PATH. The URL is fixed in the constructor. getParams runs when Volley builds the body:
 * it stamps the current time and derives pkey by hashing ssoUid, deviceId, that time and the
 * configured personal key. JsonValuesRequest turns the reply into ContentValues for the listener.
 */
package com.obdera.frame.http;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.TimeFormatter;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 让账号的一台设备下线（登录设备过多时由用户选择）：POST memberapi + /mobile/member/kickOut.shtm，
 * 参数 ssouid、mid（要下线的设备号）、platformSource、version、time、pkey。
 * 返回的 JSON 字段全部放入 ContentValues：code（"0" 成功）、msg、uid。
 */
public class KickOutRequest extends JsonValuesRequest {

	public static final String PATH = "/mobile/member/kickOut.shtm";

	private final Context context;
	private final String ssoUid;
	/**
	 * Sent as mid and also part of the pkey input, so it must be the exact value the device list
	 * reported.
	 */
	private final String deviceId;

	public KickOutRequest(Context context, String ssoUid, String deviceId,
			Response.ErrorListener errorListener, Response.Listener<ContentValues> listener) {
		super(Method.POST, ConfigManager.getInstance().getProperties().getProperty("memberapi") + PATH,
				errorListener, listener);
		this.context = context;
		this.ssoUid = ssoUid;
		this.deviceId = deviceId;
	}

	/** 请求地址（不含参数） */
	public String getRequestUrl() {
		return getUrl();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Properties properties = ConfigManager.getInstance().getProperties();
		// The time is read once and reused for the time field and the pkey input, so both carry
		// the same value; reading it twice could make them differ.
		String time = TimeFormatter.getCurrentTime();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ssouid", ssoUid);
		params.put("mid", deviceId);
		params.put("platformSource", properties.getProperty("platformsource", ""));
		params.put("version", AppInfoUtils.getVersionName(context));
		params.put("time", time);
		// The input is ssoUid, deviceId, time and personal key joined with no separators; changing
		// the order or the fields changes the resulting pkey. A missing personal_key adds an empty
		// string.
		params.put("pkey", HashUtils.hash(ssoUid + deviceId + time + properties.getProperty("personal_key", "")));
		return params;
	}
}
