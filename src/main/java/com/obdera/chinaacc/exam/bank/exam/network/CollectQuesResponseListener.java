/*
 * Parses the reply to the all-favourites request and stores the favourite question ids for the
 * current course through ExamDataManager, with the source "online". handleRetryCode sees the code
 * first, and only code "1" saves anything. Nothing is reported back to a caller, so the result is
 * visible only through the local store.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.frame.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存用户所有收藏题目的题库
 */
class CollectQuesResponseListener implements Response.Listener<String> {

    final GetAllCollectQuesTask task;

    CollectQuesResponseListener(GetAllCollectQuesTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String response) {
        Logger.i(task.logTag, response);
        try {
            JSONObject resObj = new JSONObject(response);
            String code = resObj.optString("code");
            if (task.handleRetryCode(code)) {
                return;
            }
            if (code.equals("1")) {
                JSONArray collectList = resObj.optJSONArray("favQuesList");
                // A missing favQuesList counts as zero entries, so an empty list is still passed
                // to saveCollectQuestions.
                int length = collectList == null ? 0 : collectList.length();
                Logger.i("GetAllCollectQuesTask", "length = " + length);
                ArrayList<String> collects = new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    // Each entry is read as a string id; optString turns a numeric entry into its
                    // text.
                    String quesid = collectList.optString(i);
                    collects.add(quesid);
                }

                ExamDataManager.getInstance().saveCollectQuestions(PageExtra.getCourseId(), collects, "online",
                        null);
            }

        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so a malformed reply is logged and
            // nothing is saved.
            e.printStackTrace();
        }

    }
}
