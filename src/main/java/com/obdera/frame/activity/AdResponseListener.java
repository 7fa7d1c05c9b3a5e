/*
 * Handles a successful splash ad response. If the splash timeout has not fired yet, it cancels the
 * pending delayed-start runnable so the app does not start under the ad, then passes the body to
 * handleAdResponse. After a timeout, the response is only logged and ignored.
 */
package com.obdera.frame.activity;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;

class AdResponseListener implements Response.Listener<String> {
    final BaseSplashActivity activity;

    AdResponseListener(BaseSplashActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onResponse(String result) {
        if (!activity.isTimeout) {
            Logger.info(activity.tag, "请求广告页成功，取消延迟启动，等待加载广告页...");
            activity.handler.removeCallbacks(activity.delayStartRunnable);
            activity.handleAdResponse(result);
        } else {
            Logger.info(activity.tag, "请求广告页成功，但时间过长，不加载");
        }

    }
}
