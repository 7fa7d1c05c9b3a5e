/*
 * Volley error callback for PaperSubmitTask that reports any failure to the task's callback as
 * code "0", not successful, with a network-failure message and no data.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A network error or timeout is reported as a failure, so the caller's loading state ends.
 */
class PaperSubmitErrorListener implements Response.ErrorListener {

    final PaperSubmitTask task;

    PaperSubmitErrorListener(PaperSubmitTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With no callback set, the failure is dropped and nothing is reported.
        if (task.callback != null) {
            task.callback.onResult("0", false, "网络连接失败，请联网重试!", null);
        }
    }
}
