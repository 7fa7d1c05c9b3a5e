/*
 * Drives question loading for DoQuestionActivity through the support LoaderManager. onCreateLoader
 * shows a loading fragment, sets activity.loading, pauses all downloads and builds an
 * ExamQuestionLoader from the args. onLoadFinished resumes downloads and closes the activity with
 * a toast when no questions came back. Otherwise it copies the loader's results into activity
 * fields, runs setup for the current mode, and posts message 1 or 2 to activity.handler.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.data.BoxTaskHost;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.exam.loader.ExamQuestionLoader;
import com.obdera.chinaacc.exam.bank.exam.entity.Question;

import java.util.ArrayList;

/**
 * LoaderManager回调
 */

class DoQuestionLoaderCallbacks implements LoaderManager.LoaderCallbacks<ArrayList<Question>> {

    final DoQuestionActivity activity;

    DoQuestionLoaderCallbacks(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<ArrayList<Question>> onCreateLoader(int id, Bundle args) {
        activity.showLoadingFragment(R.id.question_root);
        activity.loading = true;
        // Downloads stay paused for the whole load. onLoadFinished resumes them first, before the
        // empty-result check, so they restart even when the activity then finishes.
        DownloadManager.getInstance().pauseAll();
        return new ExamQuestionLoader(activity.context, args);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Question>> loader, ArrayList<Question> data) {
        DownloadManager.getInstance().resumeAll();
        if ((data == null) || (data.isEmpty())) {
            Toast.makeText(activity.context, "没有获取到相关题目信息", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        activity.questions = data;
        ExamQuestionLoader examQuestionLoader = (ExamQuestionLoader) loader;
        activity.jumpQuestion = examQuestionLoader.getJumpQuestion();
        activity.fromHomePaper = examQuestionLoader.getFromHomePaper();
        activity.submitDialogStyle = examQuestionLoader.getSubmitDialogStyle();
        activity.paperName = examQuestionLoader.getPaperName();
        // For a history exam in show mode, "show_mis_ques_analysis" replaces the questions with
        // getMistakeQuestions(true), but only when that list is non-empty. Every other analysis
        // type calls getMistakeQuestions(false) and ignores its result.
        if (activity.isFromHistoryExam && activity.mode.equals("show_question_mode")) {
            if (activity.analysisType.equals("show_mis_ques_analysis")) {
                ArrayList<Question> latestQuestions = activity.getMistakeQuestions(true);
                if ((latestQuestions != null) && (latestQuestions.size() > 0)) {
                    activity.questions = latestQuestions;
                }
            } else {
                activity.getMistakeQuestions(false);
            }
        } else if (activity.fromWhere.equals("from_zhineng_mokao")) {
            // The smart mock exam fetches the paper for the course id held in AppPreferences and
            // takes paperId from it.
            activity.mockPaper = BoxTaskHost.getInstance().getPaper(AppPreferences.getInstance().getCourseId(), null);
            activity.paperId = activity.mockPaper.getPaperId();
        } else if (activity.mode.equals("do_question_mode") && activity.doQuestionType.equals("paper_do_question")) {
            // 试卷做题
            activity.paperRecord = examQuestionLoader.getPaperRecord();
            // A saved paper record restores progress and posts message 2, skipping initUI and
            // message 1. Without a record the flow falls through to the normal path.
            if (activity.paperRecord != null) {
                activity.recordId = activity.paperRecord.getRecordId();
                activity.recordTime = activity.paperRecord.getRecordTime();
                activity.hasPaperRecord = true;
                activity.restorePaperRecord();
                activity.handler.sendEmptyMessage(2);
                return;
            }
        }
        // Every path that neither returned early nor restored a record ends here.
        activity.initUI(activity.questions);
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Question>> loader) {
    }

}
