/*
 * Opens DoQuestionActivity in show-question mode with the wrong-question analysis when the error
 * review button is tapped on the answer result screen. If the activity's hasQuestionErrors flag is
 * false, it only shows a toast and launches nothing.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdera.chinaacc.exam.bank.exam.entity.Question;
import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

import java.util.ArrayList;

class ErrorReviewClickListener implements View.OnClickListener {
  final AnswerResultActivity activity;

  ErrorReviewClickListener(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (!activity.hasQuestionErrors) {
      ToastUtils.show(activity.context, "您没有错题");
    } else {
      activity.showProgressDialog("请稍候...");
      ArrayList<Question> wrongQuestions = new ArrayList<Question>();
      // keep only answered questions whose answer differs from the right one
      for (Question question : activity.allQuestions) {
        // Questions whose sub question list is empty are skipped and never counted as wrong here.
        if (question.getSubQuestions().size() > 0) {
          String userAnswer = question.getUserAnswer();
          String rightAnswer = question.getRightAnswer();
          // An answer that StringUtils.isEmpty reports as empty counts as unanswered and is
          // dropped. The match is an exact string equals: user "A" against right "B" is kept, and
          // "B" against "B" is not.
          if (!StringUtils.isEmpty(userAnswer) && !userAnswer.equals(rightAnswer)) {
            wrongQuestions.add(question);
          }
        }
      }
      Intent intent = new Intent(activity.context, 
          DoQuestionActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("model_doquestion", "show_question_mode");
      // A history result sends only ids and the saved answer map. Only the other branch sends the
      // filtered list, passing it as allQuestions.
      if (activity.isHistory) {
        bundle.putString("key_from_where_doquestion", "from_paper");
        bundle.putString("paperId", activity.paperId);
        bundle.putString("paperScoreId", activity.paperScoreId);
        bundle.putBoolean("isFromHistoryExam", true);
        bundle.putSerializable("userAnswerHM", activity.answerMap);
      } else {
        bundle.putString("key_from_where_doquestion", 
          activity.fromWhere);
        bundle.putSerializable("paperPartHM", activity.paperPartMap);
        bundle.putSerializable("questionTypeList", activity.questionTypeMap);
        bundle.putSerializable("perParentQuesSubCount", activity.perParentSubCountMap);
        bundle.putSerializable("allQuestions", wrongQuestions);
        bundle.putBoolean("showAnalysis", true);
      }
      // This analysis type tells DoQuestionActivity to show the wrong-question view, not the
      // all-questions view that the other result listeners request.
      bundle.putString("analysisType", "show_mis_ques_analysis");
      intent.putExtras(bundle);
      ActivityLauncher.launch(intent, activity);
      activity.dismissProgressDialog();
    }
  }
}
