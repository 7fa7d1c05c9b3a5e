/*
 * Receives download events and routes them to the fragment shown at the activity's current page.
 * Progress is wrapped in a DownloadProgressRunnable and posted through DownloadManager, while
 * completion and errors call the fragment directly. All three act only once courses is non-null
 * and not empty.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import com.obdera.chinaacc.exam.bank.box.task.download.AbstractReceiver;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.FragmentCache;

class DownloadReceiver extends AbstractReceiver {
    final DownloadActivity activity;

    DownloadReceiver(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(String majorId, String subjectId, float progress) {
        // Only the progress value and subjectId are captured; majorId is not passed on.
        DownloadManager.getInstance().post(new DownloadProgressRunnable(this, progress, subjectId));
    }

    @Override
    public void onComplete(String majorId, String subjectId) {
        if (this.activity.courses != null && this.activity.courses.size() > 0) {
            // Uses the same course-list check as the progress path, so events that arrive before
            // loading finishes are ignored.
            FragmentCache.getFragment(this.activity.currentPage).onDownloadSuccess(subjectId);
        }
    }

    @Override
    public void onError(String majorId, String subjectId) {
        if (this.activity.courses != null && this.activity.courses.size() > 0) {
            FragmentCache.getFragment(this.activity.currentPage).onDownloadFail(subjectId);
        }
    }
}
