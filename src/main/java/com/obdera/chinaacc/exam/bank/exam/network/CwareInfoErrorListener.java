/*
 * Volley error callback for CwareInfoTask that turns any request failure into a normal loaded
 * callback carrying code "0", no data and a network-failure message.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A network error or timeout is reported as a failure, so the caller's loading state ends.
 */
class CwareInfoErrorListener implements Response.ErrorListener {

    final CwareInfoTask task;

    CwareInfoErrorListener(CwareInfoTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The VolleyError is never inspected, so every kind of failure yields the same code and
        // text.
        task.listener.onCwareLoaded("0", null, "网络连接失败，请联网重试!");
    }
}
