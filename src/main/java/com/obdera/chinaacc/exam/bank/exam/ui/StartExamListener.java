/*
 * Starts the question bar timer when the start exam dialog is confirmed, and closes
 * DoQuestionActivity when that dialog is closed instead.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.exam.fragment.StartExamDialogFragment;

class StartExamListener implements StartExamDialogFragment.StartExamCallback {
    final DoQuestionActivity activity;

    StartExamListener(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartExam() {
        if (activity.doQuestionType.equals("paper_do_question")) {
            // Paper mode starts from the paper's limit in minutes times 60, so 90 minutes gives
            // 5400. Every other mode calls startTimer.
            activity.doQuestionBar.startPaperTimer(activity.paperInfo
                    .getLimitMinuteTime() * 60);
        } else {
            activity.doQuestionBar.startTimer();
        }
        // Cleared only after the timer starts, so a new submit is possible from then on.
        activity.isSubmitting = false;
    }

    @Override
    public void onCloseExam() {
        activity.finish();
    }
}
