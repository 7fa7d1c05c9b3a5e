/*
 * Handles the first last-paper request. Success stores the returned papers, binds them to a
 * PaperAdapter, queues the loading dismissal and closes the database. Failure queues the dismissal
 * and loads papers from local storage instead.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.os.Handler;

import com.obdera.chinaacc.exam.bank.box.adapter.PaperAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfos;
import com.obdera.chinaacc.exam.bank.box.task.PaperTask;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;

class LastPaperLoadCallback implements PaperTask.PaperCallback {
    final LastPaperFragment fragment;

    LastPaperLoadCallback(LastPaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(PaperInfos infos) {
        // Unlike LastPaperCallback, the result is stored and shown even when it is empty or null.
        fragment.papers = infos.paper;
        if (fragment.adapter == null) {
            fragment.adapter = new PaperAdapter(fragment.appContext,
                    fragment.papers, true);
            fragment.listView.setAdapter(fragment.adapter);
        } else {
            fragment.adapter.setPapers(fragment.papers);
        }

        // new Handler() binds to the calling thread's looper, so the dismissal runs after this
        // callback returns rather than inside it.
        new Handler().post(new LastPaperDismisser(this));
        DownloadManager.getInstance().closeDatabase();
    }

    @Override
    public void onFailure() {
        new Handler().post(new LastPaperErrorDismisser(this));
        // The local fallback starts right away, while the queued dismissal has not yet run.
        fragment.loadLocalPapers();
    }
}
