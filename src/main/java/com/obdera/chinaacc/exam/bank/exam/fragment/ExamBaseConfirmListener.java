/*
 * Click handler for an ExamBaseDialogFragment button. It reports onLeftClick to the fragment's
 * listener and then closes the dialog, so the listener field must be set before the first click.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.view.View;

class ExamBaseConfirmListener implements View.OnClickListener {

    final ExamBaseDialogFragment fragment;

    ExamBaseConfirmListener(ExamBaseDialogFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        // The listener is told before fragment.dismiss() runs.
        fragment.listener.onLeftClick();
        fragment.dismiss();
    }
}
