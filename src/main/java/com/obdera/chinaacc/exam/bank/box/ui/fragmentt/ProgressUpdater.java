/*
 * Sets the fragment's current progress view to the given percent on the UI thread. progressView
 * must already be bound, as ProgressViewBinder does.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

class ProgressUpdater implements Runnable {
    final DownloadFragment fragment;
    final float percent;

    ProgressUpdater(DownloadFragment fragment, float percent) {
        this.fragment = fragment;
        this.percent = percent;
    }

    @Override
    public void run() {
        fragment.progressView.setPercenter(percent);
    }
}
