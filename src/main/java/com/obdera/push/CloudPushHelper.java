/*
 * Stores the logged-in user's push alias in private SharedPreferences named cloud_push. Both
 * public methods write the uid as alias, the user name, and a deviceLimit flag telling which of
 * them made the call, then log the alias and the flag. The code here only writes these keys.
 */
package com.obdera.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;

/**
 * 云推送别名：登录后把推送别名设为用户ID，保存在 SharedPreferences "cloud_push"
 * (alias = uid, userName, deviceLimit = 是否因登录设备过多而设置)。
 */
public class CloudPushHelper {

    private static final String PREFS = "cloud_push";

    /** 登录成功后设置云推送别名 */
    public static void setAlias(String uid, String userName) {
        saveAlias(uid, userName, false);
    }

    /** 登录设备过多时也设置别名，以便推送设备管理的消息 */
    public static void setDeviceLimitAlias(String uid, String userName) {
        saveAlias(uid, userName, true);
    }

    private static void saveAlias(String uid, String userName, boolean deviceLimit) {
        // Needs BaseApplication.mContext, so the application must have started before the first
        // call.
        SharedPreferences prefs = BaseApplication.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Each call overwrites all three keys; apply writes them to disk asynchronously.
        prefs.edit().putString("alias", uid).putString("userName", userName)
                .putBoolean("deviceLimit", deviceLimit).apply();
        Logger.info("CloudPushHelper", "alias=" + uid + " deviceLimit=" + deviceLimit);
    }
}
