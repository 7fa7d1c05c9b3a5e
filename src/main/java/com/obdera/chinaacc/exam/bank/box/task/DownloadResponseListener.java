/*
 * Handles a download-list reply. It parses the body through the owner and reports success for the
 * accepted codes. For code 1 with a non-empty list, it also starts caching and advances the
 * major's stored date to the request time.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.frame.log.Logger;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadBean;

class DownloadResponseListener implements Response.Listener<String> {
    final DownloadListRequest owner;
    /**
     * The time the request was built, written back as the major's next updateTime.
     */
    final String updateTime;

    DownloadResponseListener(DownloadListRequest request,
                             String requestTime) {
        owner = request;
        updateTime = requestTime;
    }

    @Override
    public void onResponse(String response) {
        Logger.debug("checkdown", "获取下载列表majorId=" + owner.majorId + "result" +
                                response);
        DownloadBean bean = owner.parseDownloadBean(response);
        // Codes 1 and -2 both reach onSuccess. Any other code, or a body that gives no bean, calls
        // no callback at all.
        if (owner.callback != null && bean != null && (bean.code == 1 || bean.code == -2)) {
            owner.callback.onSuccess(bean);
            if (bean.code == 1)
                if (bean.updateContentList != null && bean.updateContentList.size() > 0) {
                    owner.startDownloadTask(bean);
                    // Written only when items arrived. A code -2 reply or an empty list leaves the
                    // old date, so the next fetch asks from the same point.
                    AppPreferences.getInstance().putString("down_major_date"+owner.majorId, updateTime);
                }
        }
    }
}
