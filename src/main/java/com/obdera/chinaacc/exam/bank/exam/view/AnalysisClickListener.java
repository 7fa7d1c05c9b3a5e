/*
 * Forwards a tap on the bar's analysis control to its callback's onAnalysisClick.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.view.View;

class AnalysisClickListener implements View.OnClickListener {
    final DoQuestionBar bar;

    AnalysisClickListener(DoQuestionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.callback.onAnalysisClick();
    }
}
