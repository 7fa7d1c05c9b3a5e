/*
 * Volley error callback for a PointRequest: any error is reported as onFailure on the owner's
 * callback, and nothing happens when that callback is null.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChapterErrorListener implements Response.ErrorListener {

    final PointRequest owner;
    ChapterErrorListener(PointRequest owner){
        super();
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (owner.callback != null) {
            owner.callback.onFailure();
        }
    }
}
