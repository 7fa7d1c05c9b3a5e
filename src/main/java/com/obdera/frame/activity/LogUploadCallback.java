/*
 * Shake listener that starts a log upload. It acts only when shake uploading is enabled and no
 * upload is running, both read from static BaseActivity flags. With a network it calls
 * checkAndUploadLog; without one it shows a toast asking the user to turn the network on and shake
 * again.
 */
package com.obdera.frame.activity;

import com.obdera.frame.sensor.shake.ShakeListener;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;

class LogUploadCallback implements ShakeListener {
    final BaseActivity activity;

    LogUploadCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
        // 如果开启日志上传，且当前不在上传状态中，启动上传线程
        if (BaseActivity.shakeUploadEnabled && !BaseActivity.isUploading) {
            boolean hasNetwork = NetworkUtils.isNetworkAvailable(activity.context);
            if (hasNetwork) {
                // 启动日志上传
                activity.checkAndUploadLog();
            } else {
                ToastUtils.show(activity.context, "请打开网络后，再次摇一摇上传日志");
            }
        }
    }
}
