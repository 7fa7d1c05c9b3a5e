/*
 * Clock tap on DoQuestionBar that passes the clock's current time to the callback's onClockClick.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.view.View;

/**
 * 点计时器：把钟面上的时间交给回调（做题页据此暂停）。
 */
class ClockClickListener implements View.OnClickListener {
    final DoQuestionBar bar;

    ClockClickListener(DoQuestionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // The time is read at the moment of the tap.
        bar.callback.onClockClick(bar.clock.getNowTime());
    }
}
