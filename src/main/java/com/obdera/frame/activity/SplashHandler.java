/*
 * Handles the result of loading the splash screen's ad. Message 0 means the ad failed, so only the
 * delayed start is posted. Message 1 sets the static ad display time, shows the ad in an AdWindow
 * and then posts the delayed start. Other message codes are ignored.
 */
package com.obdera.frame.activity;

import android.os.Handler;
import android.os.Message;

import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.AdWindow;

class SplashHandler extends Handler {
    final BaseSplashActivity activity;

    SplashHandler(BaseSplashActivity activity) {
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                activity.postDelayedStart();
                Logger.info(activity.tag, "广告页加载失败");
                break;
            case 1:
                try {
                    // Converts seconds to milliseconds, so "5" gives 5000; a null or non-numeric
                    // value falls back to 3000.
                    BaseSplashActivity.adShowTime = Integer.parseInt(activity.adShowSeconds) * 1000;
                } catch(NumberFormatException e) {
                    e.printStackTrace();
                    BaseSplashActivity.adShowTime = 3000;
                }
                activity.adWindow = new AdWindow(activity.context, activity.adContent);
                activity.adWindow.show();
                activity.postDelayedStart();
                Logger.info(activity.tag, "广告页加载成功");
        }
    }
}
