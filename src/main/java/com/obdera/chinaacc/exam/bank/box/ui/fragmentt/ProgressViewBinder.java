/*
 * Finds a download row's progress view and button and stores them in both the view holder and the
 * fragment. It then hides the button, shows the progress view and sets its percent. The fragment's
 * fields then point at this row, and later ProgressUpdater calls act on it.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.view.View;
import android.widget.Button;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.adapter.DownloadAdapter;
import com.obdera.chinaacc.exam.bank.box.view.DownloadProgressView;

class ProgressViewBinder implements Runnable {
    final DownloadFragment fragment;
    final DownloadAdapter.DownloadViewHolder holder;
    final View view;
    final float percent;

    ProgressViewBinder(DownloadFragment fragment, DownloadAdapter.DownloadViewHolder holder,
                       View view, float percent) {
        this.fragment = fragment;
        this.holder = holder;
        this.view = view;
        this.percent = percent;
    }

    @Override
    public void run() {
        // The chained assignment stores one widget in both the fragment and the holder, so either
        // reference updates the same view.
        fragment.progressView = holder.progressView = (DownloadProgressView) view
                .findViewById(R.id.pg);
        fragment.downloadButton = holder.downButton = (Button) view
                .findViewById(R.id.btn_down);
        // The button is hidden and the progress view shown in its place, so the row shows a
        // download in progress rather than the start button.
        holder.downButton.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.VISIBLE);
        fragment.progressView.setPercenter(percent);
    }
}
