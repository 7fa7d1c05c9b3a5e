/*
 * Handles a successful honor reply: it caches the raw body in preferences, parses it through
 * HonorTask, lets the task's retry-code handling take it, and otherwise saves the honors and
 * reports success, or reports failure, to the task's callback.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.box.entity.HornorInfo;

class HonorResponseListener implements Response.Listener<String> {

    final HonorTask task;

    HonorResponseListener(HonorTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String response) {
        // Stored before the "~" replacement below, so the cached copy keeps the body exactly as
        // received.
        task.dataStore.saveString("hornorsave", response);

        response = response.replace("~", "———");
        HornorInfo info = task.parseHonorInfo(response);

        // When the retry code is handled, no callback is made; a body that gives no info fails.
        if (info != null && task.handleRetryCode(info.code + "")) {
            return;
        }

        // saveHonors runs only inside this branch, so with no callback set the honors are not
        // written to the database even when code is 1.
        if (task.callback != null && info != null && info.code == 1
                && info.honorList != null) {
            task.saveHonors(info);
            task.callback.onSuccess(info);
        } else {
            if (task.callback != null) {
                task.callback.onFailure();
            }
        }
    }
}
