/*
 * Forwards a tap on DoQuestionBar's mistake-record control to its callback's onMistakeClick.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.view.View;

class MistakeRecordClickListener implements View.OnClickListener {
    final DoQuestionBar bar;

    MistakeRecordClickListener(DoQuestionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.callback.onMistakeClick();
    }
}
