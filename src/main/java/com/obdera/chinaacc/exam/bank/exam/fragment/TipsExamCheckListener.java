/*
 * Attached to the tip dialog's checkbox; the box's checked state is read by
 * TipsExamConfirmListener when the OK text is clicked, not here.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.view.View;

class TipsExamCheckListener implements View.OnClickListener {

    final TipsExamDialogFragment fragment;

    TipsExamCheckListener(TipsExamDialogFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
    }

}
