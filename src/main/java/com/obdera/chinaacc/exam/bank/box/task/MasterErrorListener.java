/*
 * Turns any Volley error of a MasterTask request into onFailure on its callback, and does nothing
 * when the callback is null.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MasterErrorListener implements Response.ErrorListener {
    final MasterTask owner;

    MasterErrorListener(MasterTask task) {
        owner = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(owner.callback != null)
            owner.callback.onFailure();
    }
}
