/*
 * On any Volley error, sends the owning ShareSaveRequest's callback a Message with what set to 1
 * and logs a no-network note. The owner's callback must be non-null.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

class ShareSaveErrorListener implements Response.ErrorListener {
    final ShareSaveRequest owner;

    ShareSaveErrorListener(ShareSaveRequest owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Message message = new Message();
        message.what = 1;
        owner.callback.onMessage(message);
        Logger.info("SaveShareInfoRequest", "暂无网络稍后再试");
    }
}
