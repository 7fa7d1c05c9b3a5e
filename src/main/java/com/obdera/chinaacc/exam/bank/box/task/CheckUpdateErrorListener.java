/*
 * Any Volley failure of the update-check request is passed to the task callback's onError, with
 * the error detail dropped.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CheckUpdateErrorListener implements Response.ErrorListener {

    final CheckUpdateTask task;

    CheckUpdateErrorListener(CheckUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        task.callback.onError();
    }
}
