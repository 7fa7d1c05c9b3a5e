/*
 * Forwards a click on the submit control to the onSubmitClick callback held by the given
 * DoQuestionBar.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final DoQuestionBar bar;

    SubmitClickListener(DoQuestionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.callback.onSubmitClick();
    }
}
