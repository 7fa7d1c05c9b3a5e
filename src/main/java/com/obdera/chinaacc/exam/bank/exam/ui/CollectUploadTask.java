/*
 * Runnable posted from DoQuestionActivity that starts a background upload of collected questions
 * still marked offline.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.app.ui.ModelApplication;
import com.obdera.chinaacc.exam.bank.exam.network.ErrorCollectTask;
import com.obdera.chinaacc.exam.bank.exam.network.OfflineUploadTask;

/**
 * Starts an OfflineUploadTask bound to the application context rather than to the activity.
 */
class CollectUploadTask implements Runnable {
    final DoQuestionActivity activity;

    CollectUploadTask(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only COLLECT_CODE is used, so errors and cancelled collects are not uploaded here. Each
        // run starts a new thread.
        OfflineUploadTask task = new OfflineUploadTask(ModelApplication.mContext, ErrorCollectTask.COLLECT_CODE);
        task.start();
    }
}
