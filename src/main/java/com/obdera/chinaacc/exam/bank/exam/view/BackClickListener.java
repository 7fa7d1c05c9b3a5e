/*
 * Forwards a tap on DoQuestionBar's back control to its callback's onBackClick.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final DoQuestionBar bar;

    BackClickListener(DoQuestionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.callback.onBackClick();
    }
}
