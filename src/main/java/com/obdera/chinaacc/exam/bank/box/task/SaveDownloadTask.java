/*
 * Caches a download list for the owner's major on an AsyncTask background thread and returns no
 * result.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.os.AsyncTask;

import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadBean;

class SaveDownloadTask extends AsyncTask<DownloadBean, Void, Void> {
    final DownloadListRequest owner;
    final DownloadBean bean;

    SaveDownloadTask(DownloadListRequest request,
                                        DownloadBean bean) {
        owner = request;
        this.bean = bean;
    }

    @Override
    protected Void doInBackground(DownloadBean... beans) {
        return saveDownloadList(beans);
    }

    protected Void saveDownloadList(DownloadBean... beans) {
        // Keyed by the owner's majorId, the same id DownloadResponseListener uses for its date
        // preference.
        BoxCacheManager.getInstance().save(owner.majorId, bean);
        return null;
    }
}
