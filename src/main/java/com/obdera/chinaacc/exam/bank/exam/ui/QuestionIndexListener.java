/*
 * Opens DoQuestionActivity at one question when an item on the answer result screen's answer card
 * is tapped. The bundle matches the all-analysis request and is built from the same
 * AnswerResultActivity fields with the same isHistory split. The tapped position is added as
 * questionIndex.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Intent;
import android.os.Bundle;

import com.obdera.chinaacc.exam.bank.exam.adapter.AnswerCardAdapter;
import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;

class QuestionIndexListener implements AnswerCardAdapter.AnswerCardItemListener {
  final AnswerResultActivity activity;

  QuestionIndexListener(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(int pos) {
    activity.showProgressDialog("请稍候...");
    Intent intent = new Intent(activity.context, 
      DoQuestionActivity.class);

    Bundle bundle = new Bundle();
    bundle.putString("model_doquestion", "show_question_mode");
    // A history result sends the ids and the saved answer map. Any other result sends the loaded
    // questions and maps with showAnalysis on.
    if (activity.isHistory) {
      bundle.putString("key_from_where_doquestion", "from_paper");
      bundle.putString("paperId", activity.paperId);
      bundle.putString("paperScoreId", activity.paperScoreId);
      bundle.putBoolean("isFromHistoryExam", true);
      bundle.putSerializable("userAnswerHM", activity.answerMap);
    } else {
      bundle.putString("key_from_where_doquestion", activity.fromWhere);
      bundle.putSerializable("paperPartHM", activity.paperPartMap);
      bundle.putSerializable("questionTypeList", activity.questionTypeMap);
      bundle.putSerializable("perParentQuesSubCount", 
        activity.perParentSubCountMap);
      bundle.putSerializable("allQuestions", activity.allQuestions);
      bundle.putBoolean("showAnalysis", true);
    }
    bundle.putString("analysisType", "show_all_ques_analysis");
    // The position is passed exactly as AnswerCardAdapter reports it; no range check is made here.
    bundle.putInt("questionIndex", pos);
    intent.putExtras(bundle);
    ActivityLauncher.launch(intent, activity);

    // The dialog only covers building the bundle and the launch call.
    activity.dismissProgressDialog();
  }
}
