/*
 * Resumes the top-bar timer when the activity's long-pause dialog closes, whether by its left
 * button or by dismissal. In both cases it clears activity.longPauseDialog and resyncs
 * activity.spendTime from the clock.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;

/**
 * 对话框动作接口
 */
class DoQuestionDialogListener implements ExamBaseDialogFragment.DialogActionListener {
    final DoQuestionActivity activity;

    DoQuestionDialogListener(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onLeftClick() {
        // 继续计时
        activity.doQuestionBar.resumeTimer();
        // Clearing the reference lets DoQuestionBarListener.onClockClick handle clock taps again.
        activity.longPauseDialog = null;
        activity.spendTime = ((int) activity.doQuestionBar.getClockNowTime());
    }

    @Override
    public void onDismissed() {
        // These are the same steps as onLeftClick, so a dismissal leaves the timer and spendTime
        // in the same state.
        activity.doQuestionBar.resumeTimer();
        activity.longPauseDialog = null;
        activity.spendTime = ((int) activity.doQuestionBar.getClockNowTime());
    }
}
