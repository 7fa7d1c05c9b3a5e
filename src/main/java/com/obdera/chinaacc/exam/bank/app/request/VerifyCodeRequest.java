/*
 * Asks the member service to send a verification code to a phone number for a user name.
 * sendVerifyCode signs the request, builds the parameters into the memberapi URL through
 * StringUtils.buildUrl and queues a GET on the application's shared queue. The response and error
 * listeners write resultCode, message and uid back into this object, then call the callback. An
 * instance can be reused through setPhoneAndUser, but uid keeps any value from an earlier success.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class VerifyCodeRequest {
    private String phone;
    private String userName;
    private Properties properties;
    /**
     * Package-private so the listeners can fill these in; they hold the outcome of the latest
     * send.
     */
    String message = null;
    String resultCode;
    VerifyCodeCallback callback;
    private Context context;
    String uid;
    private RequestQueue requestQueue;

    public VerifyCodeRequest(Context context,
                             VerifyCodeCallback callback, String phone, String userName) {
        this.context = context;
        this.callback = callback;
        this.phone = phone;
        this.userName = userName;
        properties = ConfigManager.getInstance().getProperties();
        requestQueue = BaseApplication.getInstance().getRequestQueue();
    }

    /**
     * Changes the target of the next sendVerifyCode without clearing the previous result fields.
     */
    public void setPhoneAndUser(String phone, String userName) {
        this.phone = phone;
        this.userName = userName;
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode() {
        Map<String, String> params = new HashMap<String, String>();
        String time = DateUtil.getCurrentTime();
        // The hash input is user name, phone, time, platform source and personal key joined in
        // that order. The same time string is also sent as its own parameter, so both sides hash
        // the same value.
        params.put(
                "pkey",
                HashUtils.hash(userName + phone + time
                        + properties.getProperty("platformsource")
                        + properties.getProperty("personal_key")));
        params.put("time", time);
        params.put("phone", phone);
        params.put("userName", userName);
        params.put("platformSource", properties.getProperty("platformsource"));
        String url = properties.getProperty("memberapi")
                + "/mobile/classroom/verfiycode/sendVerifyCode.shtm";
        url = StringUtils.buildUrl(url, params);
        StringRequest requst = new StringRequest(url,
                new VerifyCodeResponseListener(this),
                new VerifyCodeErrorListener(this));
        requestQueue.add(requst);

    }

    /**
     * 验证码的回调接口
     */
    public interface VerifyCodeCallback {
        public void onResult(String resultCode, String message, String uid);
    }

}
