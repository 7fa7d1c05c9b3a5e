/*
 * Turns any Volley error from the honor request into HonorTask's onFailure callback, skipping it
 * when no callback is set; the VolleyError itself is not passed on.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class HonorErrorListener implements Response.ErrorListener {

    final HonorTask task;

    HonorErrorListener(HonorTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (task.callback != null) {
            task.callback.onFailure();
        }
    }


}
