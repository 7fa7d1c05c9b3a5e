// Stand-in for the UMeng social SDK class com.umeng.socialize.PlatformConfig (not served by any
// public registry): keeps the app keys of each platform; ShareAction refuses a platform without one.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {

    private static String weixinId, weixinSecret, qqId, qqKey;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }

    public static void setQQZone(String appId, String appKey) {
        qqId = appId;
        qqKey = appKey;
    }

    static boolean isConfigured(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return notEmpty(weixinId) && notEmpty(weixinSecret);
            case QQ:
            case QZONE:
                return notEmpty(qqId) && notEmpty(qqKey);
            default:
                return false;
        }
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
