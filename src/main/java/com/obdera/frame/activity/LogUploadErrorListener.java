/*
 * Volley error callback for the request that reports a finished upload. It clears the shared
 * isUploading flag so another shake can retry, then tells the user the upload failed.
 */
package com.obdera.frame.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.widget.ToastUtils;

class LogUploadErrorListener implements Response.ErrorListener {
    final LogUploadThread uploadThread;

    LogUploadErrorListener(LogUploadThread uploadThread) {
        this.uploadThread = uploadThread;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // 回传失败，提示用户
        BaseActivity.isUploading = false;
        ToastUtils.show(uploadThread.activity.context, "日志上传失败，请再次摇一摇进行上传");
    }
}
