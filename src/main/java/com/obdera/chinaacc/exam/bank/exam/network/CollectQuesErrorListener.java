/*
 * Handles a failed favourites request by logging it under the task's tag, with no callback and no
 * change to stored data.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

class CollectQuesErrorListener implements Response.ErrorListener {

    final GetAllCollectQuesTask task;

    CollectQuesErrorListener(GetAllCollectQuesTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.i(task.logTag, "onError");
    }
}
