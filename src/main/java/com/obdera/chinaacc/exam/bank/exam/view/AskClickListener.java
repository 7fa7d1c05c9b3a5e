/*
 * Forwards a tap on CurrentQuestionBar's ask control to its callback's onAskClick.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.view.View;

class AskClickListener implements View.OnClickListener {
    final CurrentQuestionBar bar;

    AskClickListener(CurrentQuestionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.callback.onAskClick();
    }
}
