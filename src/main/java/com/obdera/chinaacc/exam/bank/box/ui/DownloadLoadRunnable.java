/*
 * Loads the course list into DownloadActivity.courses and initializes the DownloadManager
 * singleton, then hands off to DownloadSetupRunnable on the UI thread to build the screen.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import com.obdera.chinaacc.exam.bank.app.db.ExamDataHelper;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;

class DownloadLoadRunnable implements Runnable {
    final DownloadActivity activity;

    DownloadLoadRunnable(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.courses = ExamDataHelper.getInstance().getCourses();
        DownloadManager.getInstance().init();
        // courses is assigned before this post, so the setup step can hand it to the pager
        // adapter.
        this.activity.runOnUiThread(new DownloadSetupRunnable(this));
    }
}
