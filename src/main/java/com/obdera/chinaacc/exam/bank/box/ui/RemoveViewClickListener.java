/*
 * Dismisses the download hint: the clicked view removes itself from rootLayout, and the activity
 * then drops both references.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.view.View;

class RemoveViewClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    RemoveViewClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.rootLayout.removeView(view);
        // Clearing both fields lets the hint view and its parent be collected once the view is
        // removed.
        this.activity.hintView = null;
        this.activity.rootLayout = null;
    }
}
