package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BoxErrorListener implements Response.ErrorListener {

    final BoxRequest request;

    BoxErrorListener(BoxRequest task) {
        this.request = task;
    }

    /**
     * Any Volley failure is passed on as onFailure, with no error detail.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        request.callback.onFailure();
    }

}
