/*
 * Records answers and per-question time for DoQuestionActivity as question fragments report
 * events. onQuestionShown stores the clock reading in questionShownTimes. onQuestionHidden takes
 * the difference from that reading and adds it to questionTimes, so the two calls are expected in
 * that order for each question.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.exam.fragment.QuestionFragment;
import com.obdera.frame.util.StringUtils;

import java.util.HashMap;

class QuestionTimerListener implements QuestionFragment.QuestionCallback {
    final DoQuestionActivity activity;

    QuestionTimerListener(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnswerChanged(String questionId, String answer,
                                boolean forcePass) {
        activity.answersChanged = true;
        // An empty answer removes the entry, so userAnswers holds only answered questions.
        // answersChanged is set in both cases.
        if (StringUtils.isEmpty(answer))
            activity.userAnswers.remove(questionId);
        else {
            activity.userAnswers.put(questionId, answer);
        }
        // With forcePass, the pager moves to the next question after the answer has been stored.
        if (forcePass)
            activity.nextQuestion();
    }

    @Override
    public void onQuestionShown(String questionId) {
        activity.questionShownTimes.put(
                questionId,
                ((int) activity.doQuestionBar.getClockNowTime()));
    }

    @Override
    public void onQuestionHidden(String questionId) {
        // If the question was never marked as shown, shownAt stays 0 and the whole clock reading
        // is counted.
        int shownAt = 0;
        if (activity.questionShownTimes.get(questionId) != null) {
            shownAt = activity.questionShownTimes.get(questionId);
        }
        activity.questionShownTimes.remove(questionId);
        // Math.abs keeps the span positive whether the clock counts up or down. For example, shown
        // at 300 and hidden at 270 gives 30.
        int answerTime = (int) Math.abs(activity.doQuestionBar
                .getClockNowTime() - shownAt);
        // A view shorter than one clock unit still counts as 1.
        if (answerTime == 0)
            answerTime = 1;
        int questionTime = 0;
        if (activity.questionTimes.get(questionId) != null) {
            questionTime = activity.questionTimes.get(questionId);
        }

        // Time accumulates across visits. For example, 40 already stored plus 30 now stores 70.
        if (questionTime + answerTime > 0) {
            activity.questionTimes.put(questionId, questionTime
                    + answerTime);
        }
    }

    @Override
    public HashMap<String, Integer> getSubCountMap() {
        return activity.perParentSubCountMap;
    }
}
