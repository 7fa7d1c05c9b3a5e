package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.view.View;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;

/**
 * Handles the tip dialog's OK text. A checked box saves showMoreQuestionTips as false and an
 * unchecked one saves it as true; the dialog is then dismissed.
 */
class TipsExamConfirmListener implements View.OnClickListener {

    final TipsExamDialogFragment fragment;

    TipsExamConfirmListener(TipsExamDialogFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        // checkBox is assigned in onActivityCreated before this listener is attached, so it is set
        // whenever a click arrives.
        if (fragment.checkBox.isChecked()) {
            AppPreferences.getInstance().setShowMoreQuestionTips(false);
        } else {
            AppPreferences.getInstance().setShowMoreQuestionTips(true);
        }
        fragment.dismiss();
    }

}
