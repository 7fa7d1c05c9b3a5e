/*
 * Parses a countdown reply through the owner's parseCountDown and logs it. On success it hands the
 * bean to the callback and caches the raw reply in AppPreferences under countDownAndQuesStat plus
 * the course id.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.entity.CountDownAndQuesStatBean;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.frame.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class CountDownResponseListener implements Response.Listener<String> {
    final CountDownRequest owner;

    CountDownResponseListener(CountDownRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response){
        try {
            JSONObject json = new JSONObject(response);
            CountDownAndQuesStatBean bean  = owner.parseCountDown(json);
            Logger.info("CountDownAndQuesStatRequest", "距离考试时间返回值bean = " + bean.getDistanceTime());
            Logger.info("CountDownAndQuesStatRequest", "距离考试时间返回值 response= " + response);
            // parseCountDown never returns null, so this branch runs for every parsed reply,
            // including non-1 codes that yield an empty bean.
            if (owner.callback != null && bean != null) {
                owner.callback.onSuccess(bean);
                // The cache write happens after onSuccess returns.
                AppPreferences.getInstance().saveString("countDownAndQuesStat"+ owner.courseId, response);
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing field is only logged, and neither onSuccess nor
            // onFailure is called.
            e.printStackTrace();
        }
    }
}
