/*
 * Forwards a tap on CurrentQuestionBar's collect control to its callback's onCollectClick.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.view.View;

class CollectClickListener implements View.OnClickListener {
    final CurrentQuestionBar bar;

    CollectClickListener(CurrentQuestionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.callback.onCollectClick();
    }
}
