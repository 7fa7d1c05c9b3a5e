package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.app.ui.ModelApplication;
import com.obdera.chinaacc.exam.bank.exam.network.ErrorCollectTask;
import com.obdera.chinaacc.exam.bank.exam.network.PaperStartTask;

/**
 * Starts a PaperStartTask bound to the application context rather than to the activity.
 */
class CacheWarmTask implements Runnable {
    final DoQuestionActivity activity;

    CacheWarmTask(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PaperStartTask task = new PaperStartTask(ModelApplication.mContext, ErrorCollectTask.COLLECT_CODE);
        task.start();
    }
}
