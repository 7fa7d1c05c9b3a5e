/*
 * Builds the form parameters for an account registration, adding a verification code to what
 * BaseRegisterRequest takes. getParams reads domain, personal key and platform source from the
 * shared configuration properties. It signs the request with a hash over the trimmed user name,
 * the domain, the password, the fixed level string "android" and the personal key, and sends the
 * app level and version alongside.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.http.BaseRegisterRequest;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class RegisterRequest extends BaseRegisterRequest {

    private String userName;
    private String password;
    private String realName;
    private String mobile;
    private String verifyCode;
    private Context context;
    private Properties properties;

    public RegisterRequest(Context context, String userName,
                           String password, String realName,
                           String mobile, String verifyCode,
                           Response.ErrorListener errorListener,
                           Response.Listener<ContentValues> listener) {
        super(context, userName, password, realName,
                mobile, errorListener, listener);
        this.context = context;
        this.userName = userName;
        this.password = password;
        this.realName = realName;
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        // Properties are read once, at construction, and reused on every getParams call.
        this.properties = ConfigManager.getInstance().getProperties();
    }

    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError
    {
        // A fresh map is built on each call instead of adding to the base class's parameters.
        Map<String, String> newParams = new HashMap<String, String>();
        String domain = this.properties.getProperty("domain");
        String personKey = this.properties.getProperty("personal_key");

        // The hash order is user name, domain, password, "android", personal key. The user name is
        // trimmed here and in the username field so both agree; the password is used untrimmed in
        // both places.
        String pkey = HashUtils.hash(new StringBuilder(String.valueOf(this.userName.trim())).append(domain).append(this.password).append("android")
                .append(personKey).toString());

        newParams.put("pkey", pkey);
        newParams.put("username", userName.trim());
        newParams.put("domain", domain);
        newParams.put("passwd", password);
        newParams.put("memberlevel", "android");
        // userName and realName must be non-null, since trim is called on them.
        newParams.put("realname", realName.trim());
        newParams.put("mobile", mobile);
        newParams.put("verifyCode", verifyCode);
        newParams.put("memberkey", "MEMBER_KEY_PLACEHOLDER");
        newParams.put("level", AppInfoUtils.getLevel(context));
        newParams.put("version", AppInfoUtils.getVersionName(context));
        newParams.put("platformSource", this.properties.getProperty("platformsource"));
        newParams.put("bind", "1");

        return newParams;
    }
}
