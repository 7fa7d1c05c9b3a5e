/*
 * Reports any Volley error for a countdown request as onFailure on the owner's callback, which
 * must therefore be non-null. The error details are discarded.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CountDownErrorListener implements Response.ErrorListener {

    final CountDownRequest owner;

    CountDownErrorListener(CountDownRequest owner) {
        this.owner = owner;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        owner.callback.onFailure();
    }
}
