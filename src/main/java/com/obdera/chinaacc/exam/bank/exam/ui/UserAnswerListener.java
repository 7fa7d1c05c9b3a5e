/*
 * Receives a history paper's saved answers for the answer result screen and stores them on
 * AnswerResultActivity with the score and used time. It then asks the activity to load the paper's
 * questions with those answers. A null or empty answer map shows a toast and closes the screen.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.os.Bundle;

import com.obdera.chinaacc.exam.bank.exam.network.ExamHistoryAnswerTask;
import com.obdera.frame.widget.ToastUtils;

import java.util.HashMap;

class UserAnswerListener implements ExamHistoryAnswerTask.OnAnswersLoadedListener {
  final AnswerResultActivity activity;

  UserAnswerListener(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnswersLoaded(HashMap<String, String> answers, String degree, String score, String usedTime)
  {
    if ((answers != null) && (!answers.isEmpty())) {
      activity.answerMap = answers;
      // Long.parseLong throws NumberFormatException if usedTime is null or not a whole number.
      activity.spendTime = Long.parseLong(usedTime);
      activity.allScore = score;
      Bundle bundle = new Bundle();
      bundle.putString("model_doquestion", "show_question_mode");
      bundle.putString("key_from_where_doquestion", "from_paper");
      bundle.putString("paperId", activity.paperId);
      bundle.putSerializable("userAnswerHM", answers);
      activity.loadPaperQuestions(bundle);
    } else {
      ToastUtils.show(activity.context, "用户答案获取失败");
      activity.finish();
    }
  }
}
