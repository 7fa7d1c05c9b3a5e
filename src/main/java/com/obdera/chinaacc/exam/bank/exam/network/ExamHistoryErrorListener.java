package com.obdera.chinaacc.exam.bank.exam.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

class ExamHistoryErrorListener implements Response.ErrorListener {

    final ExamHistoryAnswerTask task;

    ExamHistoryErrorListener(ExamHistoryAnswerTask task) {
        this.task = task;
    }

    /**
     * Only logs. onAnswersLoaded is never called on a network error.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.i(task.logTag, "onError");
    }
}
