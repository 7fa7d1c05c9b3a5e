package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;

class ResumeExamListener implements ExamBaseDialogFragment.DialogActionListener {
    final DoQuestionActivity activity;

    ResumeExamListener(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onLeftClick() {
        // Left tap and dismiss both clear the dialog flag and resume the timer. Right tap changes
        // neither.
        activity.isDialogShowing = false;
        activity.doQuestionBar.resumeTimer();
    }

    @Override
    public void onDismissed() {
        activity.isDialogShowing = false;
        activity.doQuestionBar.resumeTimer();
    }
}
