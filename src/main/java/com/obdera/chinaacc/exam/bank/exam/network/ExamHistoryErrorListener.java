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
     * A network error reaches onAnswersLoaded with all nulls, as a failure code does.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.i(task.logTag, "onError");
        if (task.listener != null) {
            task.listener.onAnswersLoaded(null, null, null, null);
        }
    }
}
