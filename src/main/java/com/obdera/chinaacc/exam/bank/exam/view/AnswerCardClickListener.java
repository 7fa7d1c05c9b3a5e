/*
 * Answer-card button on DoQuestionBar that forwards to the callback whether the clock is visible,
 * which is read at the moment of the tap.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.view.View;

import com.obdera.chinaacc.exam.bank.R;

/**
 * 答题卡按钮：告诉回调当前是做题模式（计时器可见）还是看解析模式。
 */
class AnswerCardClickListener implements View.OnClickListener {
    final DoQuestionBar bar;

    AnswerCardClickListener(DoQuestionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // GONE and INVISIBLE both count as not visible, so either one gives false.
        bar.callback.onAnswerCardClick(bar.findViewById(R.id.wrapper_clock).getVisibility() == View.VISIBLE);
    }
}
