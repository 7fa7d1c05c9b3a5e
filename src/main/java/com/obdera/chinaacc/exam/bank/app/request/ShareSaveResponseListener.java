/*
 * Handles the JSON reply to a share-save post. Code 1 stores shareID in AppPreferences, code -5 is
 * logged as a database error, and the reply is logged in every case.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.frame.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ShareSaveResponseListener implements Response.Listener<JSONObject> {
    final ShareSaveRequest owner;

    ShareSaveResponseListener(ShareSaveRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        String shareId;
        String code;
        try {
            // Both fields are read with getString, so a reply without shareID or code throws
            // JSONException, and storing and logging are skipped. shareID is read before code is
            // checked, so even a failure reply must carry it.
            shareId = response.getString("shareID");
            code = response.getString("code");
            if (code.equals("1")) {
                AppPreferences.getInstance().saveShareId(shareId);
            }
            if (code.equals("-5")) {
                Logger.info("SaveShareInfoRequest", "数据库异常");
            }
            // The stored id is read back only so the log can show the new id next to the saved
            // one.
            String savedShareId = AppPreferences.getInstance().getSavedShareId();
            Logger.info("SaveShareInfoRequest", response.toString());
            Logger.info("SaveShareInfoRequest", shareId + savedShareId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
