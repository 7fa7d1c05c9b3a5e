/*
 * Countdown-complete listener for DoQuestionBar's clock that ends the session the same way a close
 * tap does.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import com.obdera.chinaacc.exam.bank.exam.widget.SupportAntiChronometer;

/**
 * 倒计时走完：结束做题（onCloseClick）。
 */
class BarTimeCompleteListener implements SupportAntiChronometer.TimeCompleteListener {
    final DoQuestionBar bar;

    BarTimeCompleteListener(DoQuestionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onTimeComplete() {
        // If no callback is set, the timeout passes with no effect.
        if (bar.callback != null) {
            bar.callback.onCloseClick();
        }
    }
}
