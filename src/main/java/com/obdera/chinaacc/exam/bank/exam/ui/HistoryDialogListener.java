/*
 * Handles the resume-or-restart dialog for a paper with saved progress. Every path reads and
 * writes DoQuestionActivity's fields directly, so userAnswers, examProgress and paperInfo must be
 * set before the dialog is shown. Resuming restores answers, page and remaining time; restarting
 * saves and then drops the progress; dismissing closes the activity.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.exam.entity.Question;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;

import java.util.ArrayList;

/**
 * Left tap resumes saved progress, right tap starts afresh, and dismissing closes the activity.
 */
class HistoryDialogListener implements ExamBaseDialogFragment.DialogActionListener {
    final DoQuestionActivity activity;
    final ArrayList<Question> questions;

    HistoryDialogListener(DoQuestionActivity activity, ArrayList<Question> list) {
        this.activity = activity;
        this.questions = list;
    }

    @Override
    public void onLeftClick() {
        // Cleared first so the activity no longer treats a dialog as open once the exam resumes.
        activity.isDialogShowing = false;
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            // Restores stored answers onto the questions. Questions without an entry get null.
            question.setUserAnswer(activity.userAnswers.get(question
                    .getId()));
        }
        // The pages are built before setCurrentItem, so the saved index has a page to land on.
        activity.startExam(questions);
        // Page and countdown are restored from examProgress before isSubmitting is cleared; the
        // time used before the save (limit minus remaining) counts on.
        activity.viewPager.setCurrentItem(activity.examProgress
                .getCurrentIndex());
        // Example: a 90-minute limit gives 5400 seconds; with 1200 remaining, 4200 seconds count
        // as already used.
        activity.doQuestionBar.startPaperTimer(activity.paperInfo
                .getLimitMinuteTime() * 60, activity.examProgress
                .getRemainingTime());
        activity.isSubmitting = false;
        // isTimeRecording is reset only on this resume path.
        activity.isTimeRecording = false;
    }

    @Override
    public void onRightClick() {
        // Progress is saved before examProgress is discarded. The exam then restarts with the full
        // time limit in seconds.
        ExamDataManager.getInstance().saveProgress(
                activity.paperInfo,
                activity.examProgress.getSaveData());
        // getSaveData() is read in the call above before examProgress is set to null; swapping
        // these steps would fail on the null.
        activity.examProgress = null;
        activity.isHistoryDialogShown = false;
        activity.startExam(questions);
        activity.doQuestionBar.startPaperTimer(activity.paperInfo
                .getLimitMinuteTime() * 60);
        activity.isSubmitting = false;
    }

    @Override
    public void onDismissed() {
        // Dismissing neither resumes nor restarts, so no exam runs without a choice.
        activity.finish();
    }
}
