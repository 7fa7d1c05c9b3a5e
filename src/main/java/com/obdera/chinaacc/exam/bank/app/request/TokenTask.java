/*
 * Fetches a token on its own thread and reports to a Handler with what 1 on success or 0 on
 * failure. HttpRequester returns the reply directly. For a code "1" reply, ParamCrypto decrypts
 * paramValue into JSON whose token, longtime and timeout fields go into PageExtra. MajorRequest
 * and PointRequest read the product id and device id from there for their pkey and ltime, so this
 * task should finish before they run.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.util.AppInfoUtils;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.exam.http.HttpRequester;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TokenTask extends Thread {
	private Context context;
	private Handler handler;
	public TokenTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		// All network work happens inside run, so calling start() is what moves the request off
		// the calling thread.
		fetchToken();
	}

	private void fetchToken() {
		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtil.getCurrentTime();
		// pkey covers platform source, version name, time and a literal suffix, in that order; the
		// same time and version are sent below so the receiver can recompute it.
		String fakeData = ServerConfig.getPlatformSource() + AppInfoUtils.getVersionName(context) + time + "YOUR_PKEY_SALT";
		String pkey = HashUtils.hash(fakeData);
		params.put("platformSource", ServerConfig.getPlatformSource());
		params.put("time", time);
		params.put("version", AppInfoUtils.getVersionName(context));
		params.put("pkey", pkey);
		String result = HttpRequester.getInstance().request(ServerConfig.getBaseUrl() + "/mobile/api/getToken.shtm", params);
		Logger.d("GetTokenTask", "result = " + result);
		if (StringUtils.isNotEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// getString throws when code is missing, and the catch below turns that into
				// message 0.
				String code = jsonObject.getString("code");
				// 获取数据成功
				if ("1".equals(code)) {
					String paramValue = jsonObject.optString("paramValue");
					String decryptResult = ParamCrypto.decrypt(paramValue);
					JSONObject json = new JSONObject(decryptResult);
					String token = json.optString("token");
					String miao = json.optString("timeout");
					String deviceId = json.optString("longtime");
					String msg = json.optString("msg");
					// All three fields must be non-empty before any PageExtra value changes;
					// otherwise the server msg is sent as obj with what 0.
					if (!StringUtils.isEmpty(miao) && !StringUtils.isEmpty(deviceId) && !StringUtils.isEmpty(token)) {
						PageExtra.setProductId(token);
						PageExtra.setDeviceId(deviceId);
						// The timeout string is stored as-is with setSchool and, after
						// parseExpireTime, with setPhone.
						PageExtra.setSchool(miao);
						String phone = DateUtil.parseExpireTime(miao);
						PageExtra.setPhone(phone);
						handler.sendEmptyMessage(1);
					}else{
						Message mes=new Message();
						mes.what=0;
						mes.obj=msg;
						handler.sendMessage(mes);
					}
				}else{
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}
		} else {
			// An empty or null result also yields what 0.
			handler.sendEmptyMessage(0);
		}
	}

}
