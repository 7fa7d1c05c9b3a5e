/*
 * Loads the paper's questions for the answer result screen through ExamQuestionLoader. When any
 * arrive, it fills AnswerResultActivity's fields, draws the result, wrong-question and answer card
 * views, and then calls loadPaperResult. A null or empty result shows a toast and closes the
 * screen.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.obdera.chinaacc.exam.bank.exam.entity.Question;
import com.obdera.chinaacc.exam.bank.exam.loader.ExamQuestionLoader;

import java.util.ArrayList;

class ResultLoaderCallbacks implements LoaderManager.LoaderCallbacks<ArrayList<Question>> {
  final AnswerResultActivity activity;

  ResultLoaderCallbacks(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public Loader<ArrayList<Question>> onCreateLoader(int id, Bundle args)
  {
    // The args are handed straight to the loader, so the bundle given when the loader starts
    // decides which questions are read.
    return new ExamQuestionLoader(activity.context, args);
  }

  @Override
  public void onLoadFinished(Loader<ArrayList<Question>> loader, ArrayList<Question> data)
  {
    if ((data != null) && (!data.isEmpty())) {
      // The cast holds because onCreateLoader only ever creates an ExamQuestionLoader.
      ExamQuestionLoader questionLoader = (ExamQuestionLoader)loader;
      activity.partMap = questionLoader.getPartMap();
      // An answer map that is already set, for example one stored by UserAnswerListener, is kept.
      // The loader's map is used only when none exists.
      if (activity.answerMap == null) {
        activity.answerMap = questionLoader.getAnswerMap();
      }
      activity.allQuestions = data;
      // Built after the fields above are assigned. The same list feeds showAnswerResult and
      // showAnswerCardList.
      activity.bundleList = activity.buildResultList();
      activity.showAnswerResult(activity.isPaper, activity.allScore, activity.spendTime, 
        activity.bundleList);

      activity.showWrongQuestions(activity.allQuestions);

      activity.showAnswerCardList(activity.bundleList);

      activity.loadPaperResult();
    } else {
      Toast.makeText(activity.context, "没有获取到相关题目信息", Toast.LENGTH_SHORT).show();
      activity.finish();
    }
  }

  @Override
  public void onLoaderReset(Loader<ArrayList<Question>> loader)
  {
  }
}
