/*
 * Runs when the splash wait expires. It sets isTimeout so a late ad response is ignored, dismisses
 * the ad window if one was shown, and enters the app.
 */
package com.obdera.frame.activity;

class SplashTimeoutTask implements Runnable {
    final BaseSplashActivity activity;

    SplashTimeoutTask(BaseSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isTimeout = true;
        // 判断广告页是否加载了
        if (activity.adWindow != null) {
            activity.adWindow.dismiss();
        }
        activity.enterApp();
    }
}
