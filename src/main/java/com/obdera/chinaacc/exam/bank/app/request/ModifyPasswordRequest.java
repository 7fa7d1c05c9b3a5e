/*
 * Sends a password change for a user, authorised by a verification code. modifyPassword signs the
 * user id, new password, code and time with the personal key. It places the fields into a POST
 * ParamsStringRequest on the shared queue. ModifyPasswordListener and ModifyPasswordErrorListener
 * report the outcome through the ModifyPasswordCallback.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ModifyPasswordRequest {
	ModifyPasswordCallback callback;
	private Context context;
	private Properties properties;
	private RequestQueue requestQueue;

	private String password;
	private String verifyCode;
	private String userId;

	public ModifyPasswordRequest(Context context, ModifyPasswordCallback callback, String password,
			String regcode, String userId)
	{
		this.context = context;
		this.callback = callback;
		this.password = password;
		// The regcode argument is stored as verifyCode and sent under that name.
		this.verifyCode = regcode;
		this.userId = userId;
		this.properties = ConfigManager.getInstance().getProperties();
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	public void modifyPassword()
	{
		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtil.getTime();
		// The signed string is uid, passwd, verifyCode, time and personal_key, joined in that
		// order with no separators. platformSource is sent but is not part of the pkey.
		String pkeyParams = userId + password + verifyCode + time + properties.getProperty("personal_key");
		String pkey = HashUtils.hash(pkeyParams);

		params.put("platformSource", properties.getProperty("platformsource"));
		// The timestamp is sent under the name ptime rather than time.
		params.put("ptime", time);
		params.put("uid", userId);
		params.put("passwd", password);
		params.put("verifyCode", verifyCode);
		params.put("pkey", pkey);
		ParamsStringRequest request = new ParamsStringRequest(Request.Method.POST,
				properties.getProperty("memberapi") + "/mobile/findPwd/modifyPassword.shtm",
				new ModifyPasswordListener(this), new ModifyPasswordErrorListener(this));
		try {
			// The parameters are added by changing the map that getParams returns, so that map
			// must be the request's own modifiable map. An AuthFailureError is only logged, and
			// the request is still queued.
			request.getParams().putAll(params);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		requestQueue.add(request);
	}

	public interface ModifyPasswordCallback {

		void onResult(String code, String message);
	}
}
