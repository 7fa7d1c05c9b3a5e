/*
 * Reads the collected-question chapters for the current account and subject, closes the database,
 * then hands the list to the UI thread through runOnUiThread and a CollectUpdater, which makes
 * every view change.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.ChapterInfo;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;

import java.util.List;

class CollectLoader implements Runnable {
    final ColectFragment fragment;

    CollectLoader(ColectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<ChapterInfo> list = HonorManager.getInstance()
                .getChapters(AppPreferences.getInstance().getAccountId(), AppPreferences.getInstance().getSubjectId(),
                        "collect_ques");
        // The database is closed right after the read returns and before the UI hop, so nothing
        // after this point reads from it.
        DownloadManager.getInstance().closeDatabase();
        fragment.activity.runOnUiThread(new CollectUpdater(this, list));
    }
}
