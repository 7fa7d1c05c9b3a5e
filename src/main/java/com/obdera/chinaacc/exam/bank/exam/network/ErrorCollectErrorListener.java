/*
 * Reports a failed Volley request for an ErrorCollectTask: it writes a debug line under the task's
 * tag and, when the task has a callback, sends it a Message whose what is -2.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

class ErrorCollectErrorListener implements Response.ErrorListener {

    final ErrorCollectTask task;

    ErrorCollectErrorListener(ErrorCollectTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.debug(task.tag, "onError");
        if (task.callback != null) {
            Message message = Message.obtain();
            message.what = -2;
            task.callback.onMessage(message);
        }
    }
}
