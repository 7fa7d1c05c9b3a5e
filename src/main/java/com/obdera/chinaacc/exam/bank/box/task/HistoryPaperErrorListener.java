package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class HistoryPaperErrorListener implements Response.ErrorListener {
    final HistoryPaperTask task;

    HistoryPaperErrorListener(HistoryPaperTask task) {
        this.task = task;
    }

    /**
     * Volley failures become onFailure. With no callback, the failure is dropped without notice.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
            if (task.callback != null)
                task.callback.onFailure();
    }
}
