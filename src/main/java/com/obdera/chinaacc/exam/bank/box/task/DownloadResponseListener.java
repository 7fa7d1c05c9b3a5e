package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.frame.log.Logger;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadBean;

class DownloadResponseListener implements Response.Listener<String> {
    final DownloadListRequest owner;
    /**
     * Timestamp of the request that produced this response.
     */
    final String updateTime;

    DownloadResponseListener(DownloadListRequest downloadlistrequest,
                             String s1) {
        owner = downloadlistrequest;
        updateTime = s1;
    }

    @Override
    public void onResponse(String s1) {
        Logger.debug("checkdown", "获取下载列表majorId=" + owner.majorId + "result" +
                                s1);
        DownloadBean downloadbean4 = DownloadListRequest.callParseDownloadBean(owner, s1);
        // Codes 1 and -2 both reach onSuccess. Any other code, or a body that gives no bean, calls
        // no callback at all.
        if (owner.callback != null && downloadbean4 != null && (downloadbean4.code == 1 || downloadbean4.code == -2)) {
            owner.callback.onSuccess(downloadbean4);
            // Only code 1 with a non-empty list saves the list and advances down_major_date.
            // Otherwise the next request repeats the old updateTime.
            if (downloadbean4.code == 1)
                if (downloadbean4.updateContentList != null && downloadbean4.updateContentList.size() > 0) {
                    DownloadListRequest.callStartDownloadTask(owner, downloadbean4);
                    AppPreferences.getInstance().putString("down_major_date"+owner.majorId, updateTime);
                }
        }
    }
}
