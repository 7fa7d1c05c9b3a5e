/*
 * Opens DoQuestionActivity in show-question mode with the analysis of every question when the
 * all-analysis button is tapped on the answer result screen. The extras are read from fields of
 * the owning AnswerResultActivity, and which set is sent depends on its isHistory flag.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;

class AllAnalysisClickListener implements View.OnClickListener {
  final AnswerResultActivity activity;

  AllAnalysisClickListener(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showProgressDialog("请稍候...");
    Intent intent = new Intent(activity.context, 
      DoQuestionActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("model_doquestion", "show_question_mode");
    // A history result sends the paper and score ids plus the saved answer map. Any other result
    // sends the loaded question list and its part, type and sub-count maps, with showAnalysis on.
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
      bundle.putSerializable("perParentQuesSubCount", activity.perParentSubCountMap);
      bundle.putSerializable("allQuestions", activity.allQuestions);
      bundle.putBoolean("showAnalysis", true);
    }
    bundle.putString("analysisType", "show_all_ques_analysis");
    intent.putExtras(bundle);
    ActivityLauncher.launch(intent, activity);
    // The dialog is dismissed as soon as the launch call returns, so it only covers building the
    // bundle and starting the launch.
    activity.dismissProgressDialog();
  }
}
