/*
 * Forwards a tap on DoQuestionBar's more control to its callback's onMoreClick.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
    final DoQuestionBar bar;

    MoreClickListener(DoQuestionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.callback.onMoreClick();
    }
}
