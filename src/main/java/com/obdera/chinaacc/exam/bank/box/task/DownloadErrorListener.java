/*
 * Reports any Volley error of a download-list fetch as onFailure on the owner's callback, which is
 * not null-checked here and must be set.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DownloadErrorListener implements Response.ErrorListener {
    final DownloadListRequest owner;

    DownloadErrorListener(DownloadListRequest request) {
        owner = request;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.callback.onFailure();
    }
}
