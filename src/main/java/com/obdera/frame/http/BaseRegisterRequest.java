/*
 * Base for registration POST requests to memberapi plus USER_REGISTER, falling back to the path
 * shown when that key is absent. The constructor's user fields are not stored here; subclasses
 * supply them through getParams. The JSON reply reaches the listener as ContentValues through
 * JsonValuesRequest.
 */
package com.obdera.frame.http;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Response;
import com.obdera.frame.config.ConfigManager;

import java.util.Properties;

/**
 * 注册请求的基类：POST memberapi + USER_REGISTER（/mobile/member/register.shtm），参数由子类的 getParams() 给出。
 * 返回的 JSON 字段全部放入 ContentValues：code（"0" 成功，"-1" 输入不合要求，"-2" 用户名已存在，
 * "-3" 手机号已绑定，"-7" 验证码错误或已过期），msg，成功时 uid、sid。
 */
public abstract class BaseRegisterRequest extends JsonValuesRequest {

	public BaseRegisterRequest(Context context, String userName, String password, String realName,
			String mobile, Response.ErrorListener errorListener, Response.Listener<ContentValues> listener) {
		super(Method.POST, registerUrl(), errorListener, listener);
	}

	/**
	 * This method is static because it runs inside the super call, before the instance is fully
	 * constructed.
	 */
	private static String registerUrl() {
		Properties properties = ConfigManager.getInstance().getProperties();
		return properties.getProperty("memberapi") + properties.getProperty("USER_REGISTER", "/mobile/member/register.shtm");
	}
}
