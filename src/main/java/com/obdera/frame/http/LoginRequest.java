/*
 * Builds the signed login POST to the memberapi base plus PATH, sending the credentials, this
 * device's id and model, platform and app version. Parameters are built lazily in getParams, so
 * the time and pkey reflect the moment the body is sent, not when the request was created. The
 * reply reaches the listener as ContentValues through JsonValuesRequest, including the device list
 * a KickOutRequest can act on.
 */
package com.obdera.frame.http;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;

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
 * 登录：POST memberapi + /mobile/member/login.shtm，
 * 参数 username、passwd、mid（设备号，与看门狗所用相同）、mname（机型）、platformSource、version、time、pkey。
 * 返回的 JSON 字段全部放入 ContentValues：code（"0" 成功，"-4" 密码错，"-5" 无此用户，"-12" 设备过多），
 * msg、uid、sid、imgurl，设备过多时 result 为 {ssouid, mlist[{mname, mid}]} 的 JSON 文本。
 */
public class LoginRequest extends JsonValuesRequest {

	public static final String PATH = "/mobile/member/login.shtm";

	private final Context context;
	private final String userName;
	private final String password;

	public LoginRequest(Context context, String userName, String password,
			Response.ErrorListener errorListener, Response.Listener<ContentValues> listener) {
		super(Method.POST, ConfigManager.getInstance().getProperties().getProperty("memberapi") + PATH,
				errorListener, listener);
		this.context = context;
		this.userName = userName;
		this.password = password;
	}

	/** 请求地址（不含参数） */
	public String getRequestUrl() {
		return getUrl();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Properties properties = ConfigManager.getInstance().getProperties();
		String time = TimeFormatter.getCurrentTime();
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("passwd", password);
		// Comes from AppInfoUtils.getDeviceId, which never returns null, so mid is an empty string
		// at worst.
		params.put("mid", AppInfoUtils.getDeviceId(context));
		// The null check sends an empty model field instead of a null value.
		params.put("mname", Build.MODEL == null ? "" : Build.MODEL);
		params.put("platformSource", properties.getProperty("platformsource", ""));
		params.put("version", AppInfoUtils.getVersionName(context));
		params.put("time", time);
		// The pkey input is userName, password, time and personal key joined without separators,
		// in that order; any change to order or content gives a different pkey. The same time
		// string is used as in the time field.
		params.put("pkey", HashUtils.hash(userName + password + time + properties.getProperty("personal_key", "")));
		return params;
	}
}
