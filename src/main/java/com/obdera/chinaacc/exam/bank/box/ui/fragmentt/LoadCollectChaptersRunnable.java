/*
 * Reads the current user's and subject's chapters stored under "collect_ques" through HonorManager
 * and resumes downloads. It then posts the list to the activity's UI thread inside a
 * CollectChaptersUpdater. That updater reaches the fragment through this runnable's fragment
 * field.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.ChapterInfo;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;

import java.util.List;

class LoadCollectChaptersRunnable implements Runnable {
    LoadCollectChaptersRunnable(ColectFragment fragment) {
        this.fragment = fragment;
    }

    final ColectFragment fragment;

    @Override
    public void run() {
        List<ChapterInfo> chapters = HonorManager.getInstance().queryChapters(
                AppPreferences.getInstance().getUserId(),
                AppPreferences.getInstance().getSubjectId(), "collect_ques");
        DownloadManager.getInstance().resumeDownloads();
        fragment.activity.runOnUiThread(new CollectChaptersUpdater(this, chapters));
    }
}
