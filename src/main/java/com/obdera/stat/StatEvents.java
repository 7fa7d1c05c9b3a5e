/*
 * Analytics calls through MobclickAgent: a "login" event carrying uid, mobile and user name as
 * attributes, and a profile sign-in with the uid that ties later events to that user.
 */
package com.obdera.stat;

import com.obdera.frame.activity.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件（友盟统计）
 */
public class StatEvents {

    /** 统计账号登录事件 */
    public static void trackLogin(String uid, String mobile, String userName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("mobile", mobile);
        map.put("userName", userName);
        MobclickAgent.onEvent(BaseApplication.mContext, "login", map);
    }

    /** 把之后的统计关联到该用户 */
    public static void trackUser(String uid, String userName) {
        MobclickAgent.onProfileSignIn(uid);
    }
}
