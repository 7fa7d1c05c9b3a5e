/*
 * Listener for DoQuestionActivity's submit-confirmation dialog. Every outcome clears
 * isDialogShowing; only the left tap submits, while the others resume the paused timer.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;

import java.util.Date;

class SubmitDialogListener implements ExamBaseDialogFragment.DialogActionListener {
    final DoQuestionActivity activity;

    SubmitDialogListener(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {
        // The right tap cancels: the exam and its timer go on as before.
        activity.isDialogShowing = false;
        activity.doQuestionBar.resumeTimer();
    }

    /**
     * Left tap submits with the current time. Right tap and dismiss only clear the flag and resume
     * the timer.
     */
    @Override
    public void onLeftClick() {
        activity.isDialogShowing = false;
        // The submit time is taken when the tap happens, formatted by DateUtil.formatDate.
        String time = DateUtil.formatDate(new Date());
        // The timer is not resumed on this path, since the exam is being submitted.
        activity.submitExam(time);
    }

    @Override
    public void onDismissed() {
        activity.isDialogShowing = false;
        activity.doQuestionBar.resumeTimer();
    }
}
