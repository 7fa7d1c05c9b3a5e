/*
 * Sends user facts to analytics: a registration goes out as a "register" event through
 * MobclickAgent with uid, mobile and user name, and the current user is handed to
 * StatEvents.trackUser.
 */
package com.obdera.report;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.stat.StatEvents;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报用户信息（注册、当前用户）
 */
public class UserInfoReporter {

    /** 上报注册用户 */
    public static void reportRegister(String uid, String phone, String userName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("mobile", phone);
        map.put("userName", userName);
        MobclickAgent.onEvent(BaseApplication.mContext, "register", map);
    }

    /** 上报当前登录用户 */
    public static void reportUser(String uid, String userName) {
        StatEvents.trackUser(uid, userName);
    }
}
