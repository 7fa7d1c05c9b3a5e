/*
 * Volley success callback for the report request sent after a log file upload. It clears the
 * isUploading flag, empties the log file so the uploaded lines are not sent again, and shows a
 * success toast.
 */
package com.obdera.frame.activity;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.ToastUtils;

import java.io.FileWriter;
import java.io.IOException;

class LogUploadSuccessListener implements Response.Listener<String> {
    final LogUploadThread uploadThread;

    LogUploadSuccessListener(LogUploadThread uploadThread) {
        this.uploadThread = uploadThread;
    }

    @Override
    public void onResponse(String response) {
        BaseActivity.isUploading = false;
        // 将文件内容清空
        Logger.info(uploadThread.activity.tag, "日志上传成功，清空文件");
        if (uploadThread.logFile.exists()) {
            FileWriter fw = null;
            try {
                // A FileWriter opened without append mode truncates the file, and the empty write
                // leaves it at zero length.
                fw = new FileWriter(uploadThread.logFile);
                fw.write("");
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ToastUtils.show(uploadThread.activity.context, "日志上传成功");
    }
}
