/*
 * A Volley failure of the error/collect request is reported as onError on the task's callback. If
 * no callback is set, nothing is reported.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorCollectErrorListener implements Response.ErrorListener {

    final ErrorCollectTask task;

    ErrorCollectErrorListener(ErrorCollectTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (task.callback!=null)
            task.callback.onError();
    }

}
