package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.exam.view.CurrentQuestionBar;

/**
 * Forwards collect taps on the current-question bar to DoQuestionActivity.toggleCollect.
 */
class QuestionBarListener implements CurrentQuestionBar.CurrentQuestionBarCallback {
    final DoQuestionActivity activity;

    QuestionBarListener(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCollectClick() {
        activity.toggleCollect();
    }

    @Override
    public void onAskClick() {
    }
}
