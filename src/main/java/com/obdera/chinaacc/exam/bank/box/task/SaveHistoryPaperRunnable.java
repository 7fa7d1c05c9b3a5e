/*
 * Writes each entry of a history-paper bean into qz_finished_paper_exam_history. A row matching
 * the user, subject and paperScoreId (with paperType 1) is updated; if none matches, a new row is
 * inserted. The task's saveBean queues it on DownloadManager's executor. It reads the user and
 * subject from preferences when it runs, so a change made after the request was sent decides which
 * rows are written.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.ContentValues;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.HisAnswerBean;
import com.obdera.chinaacc.exam.bank.box.entity.HisInfo;

class SaveHistoryPaperRunnable implements Runnable {
    final HistoryPaperTask task;
    final HisAnswerBean bean;

    SaveHistoryPaperRunnable(HistoryPaperTask task, HisAnswerBean bean) {
        this.task = task;
        this.bean = bean;
    }

    @Override
    public void run() {
        // One ContentValues is reused for all entries and cleared before each refill.
        ContentValues cv = new ContentValues();
        String userId = AppPreferences.getInstance().getUserId();
        String subjectId = AppPreferences.getInstance().getSubjectId();
        for (HisInfo hisInfo : bean.historyPaperList) {
            cv.clear();
            cv.put("userId", userId);
            cv.put("subjectId", subjectId);
            cv.put("paperScoreId", hisInfo.paperScoreID);
            cv.put("paperId", hisInfo.paperViewID);
            cv.put("paperName", hisInfo.paperViewName);
            cv.put("totalScore", hisInfo.paperScore);
            cv.put("createTime", hisInfo.createTime);
            cv.put("userScore", hisInfo.lastScore);
            cv.put("paperType", "1");

            int update = HonorManager
                    .getInstance()
                    .update("qz_finished_paper_exam_history", cv,
                            "userId=? and subjectId=? and paperScoreId=? and paperType = 1",
                            new String[]{userId, subjectId,
                                    hisInfo.paperScoreID + ""});
            // update returns the number of rows changed. A result of 0 means this paperScoreId has
            // no row yet, so the same values are inserted.
            if (update == 0) {
                HonorManager.getInstance().insert("qz_finished_paper_exam_history", cv);
            }
        }
    }
}
