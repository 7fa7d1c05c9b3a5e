/*
 * Handles a failed splash ad request by only logging it. Unlike the success path, it leaves the
 * activity's pending handler callbacks in place.
 */
package com.obdera.frame.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

class AdErrorListener implements Response.ErrorListener {
    final BaseSplashActivity activity;

    AdErrorListener(BaseSplashActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.info(activity.tag, "请求广告页失败");
    }
}
