/*
 * Closes the error record screen when its title back button is tapped, by calling the activity's
 * finish.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final QuestionErrorRecordActivity activity;

    FinishClickListener(QuestionErrorRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }

}
