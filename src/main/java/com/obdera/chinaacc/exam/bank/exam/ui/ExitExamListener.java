package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.frame.log.Logger;

class ExitExamListener implements ExamBaseDialogFragment.DialogActionListener {
    final DoQuestionActivity activity;

    ExitExamListener(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {
        // The dialog reference is dropped first on both buttons.
        activity.exitDialog = null;
        // In "poinit_do_question_mode" or "from_zhineng_mokao", right tap returns without
        // finishing.
        if (activity.doQuestionType
                .equals("poinit_do_question_mode")
                || activity.fromWhere.equals("from_zhineng_mokao"))
            return;
        // Progress is saved only after the history dialog has been shown.
        if (activity.isHistoryDialogShown) {
            ExamDataManager.getInstance().saveProgress(
                    activity.paperInfo,
                    activity.examProgress.getSaveData());
        }
        activity.finish();
    }

    @Override
    public void onLeftClick() {
        activity.exitDialog = null;
        // In the two excluded modes, left tap only finishes. Otherwise it saves the answer and
        // the progress first.
        if (!activity.doQuestionType
                .equals("poinit_do_question_mode")
                && !activity.fromWhere.equals("from_zhineng_mokao")) {
            // The current answer is saved before the progress is stored.
            activity.saveCurrentAnswer();
            if (activity.isHistoryDialogShown) {
                ExamDataManager.getInstance().saveProgress(
                        activity.paperInfo,
                        activity.examProgress.getSaveData());
            }
            activity.saveExamProgress(activity.paperInfo);
        }
        activity.finish();
    }

    @Override
    public void onDismissed() {
        Logger.log("onBack", "onBack");
    }
}
