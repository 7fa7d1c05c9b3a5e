/*
 * Carries one progress update for one subject and forwards it to the fragment on the activity's
 * current page.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.DownloadFragment;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.FragmentCache;

class DownloadProgressRunnable implements Runnable {
    final DownloadReceiver receiver;
    final float progress;
    final String subjectId;

    DownloadProgressRunnable(DownloadReceiver receiver, float progress, String subjectId) {
        this.receiver = receiver;
        this.progress = progress;
        this.subjectId = subjectId;
    }

    @Override
    public void run() {
        // Nothing is forwarded while courses is null or empty, which is checked when the runnable
        // runs, not when it was created.
        if (receiver.activity.courses != null && receiver.activity.courses.size() > 0) {
            DownloadFragment downloadFragment = FragmentCache.getFragment(receiver.activity.currentPage);
            // A null fragment from FragmentCache drops this update silently; the next progress
            // event tries again.
            if (downloadFragment != null) {
                downloadFragment.onDownloadProgress(progress, subjectId);
            }
        }
    }
}
