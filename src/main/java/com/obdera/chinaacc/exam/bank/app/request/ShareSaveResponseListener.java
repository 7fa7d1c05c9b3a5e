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
    public void onResponse(JSONObject paramJSONObject) {
        String str1;
        String str2;
        try {
            str1 = paramJSONObject.getString("shareID");
            str2 = paramJSONObject.getString("code");
            if (str2.equals("1")) {
                AppPreferences.getInstance().saveShareId(str1);
            }
            if (str2.equals("-5")) {
                Logger.info("SaveShareInfoRequest", "数据库异常");
            }
            String str3 = AppPreferences.getInstance().getSavedShareId();
            Logger.info("SaveShareInfoRequest", paramJSONObject.toString() + "");
            Logger.info("SaveShareInfoRequest", str1 + str3);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
    }
}
