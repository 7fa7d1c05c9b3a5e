/*
 * Parses the score-trend reply for a paper into an ordered map from createtime to score and hands
 * it to the task's listener. handleRetryCode sees the code first. Code "1" with a TestScoreList
 * gives the map with an empty msg; other codes give null with the server's msg, and the server's
 * imsg is logged. A reply rejected by StringUtils.isNotEmpty, a missing code, or code "1" without
 * TestScoreList ends with no callback.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class PaperScoreTendencyResponseListener implements Response.Listener<String> {

    final PaperScoreTendencyTask task;

    PaperScoreTendencyResponseListener(PaperScoreTendencyTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String response) {
        if (StringUtils.isNotEmpty(response)) {
            try {
                JSONObject resultObj = new JSONObject(response);
                String code = resultObj.getString("code");
                if (task.handleRetryCode(code)) {
                    return;
                }
                if (code != null && "1".equals(code)) {
                    JSONArray jList = resultObj.optJSONArray("TestScoreList");
                    if (jList != null) {
                        // LinkedHashMap keeps the server's order for the trend; a repeated
                        // createtime keeps its first position but takes the later score, so
                        // (t1,80),(t2,70),(t1,90) gives {t1=90.0, t2=70.0}.
                        LinkedHashMap<String, Float> scoreHistory = new LinkedHashMap<String, Float>();
                        for (int i = 0; i < jList.length(); i++) {
                            JSONObject jObj = jList.optJSONObject(i);
                            if (jObj != null) {
                                String time = jObj.optString("createtime");
                                String score = jObj.optString("lastScore");
                                try {
                                    scoreHistory.put(time, Float.parseFloat(score));
                                } catch (NumberFormatException e) {
                                    // An empty or non-numeric lastScore, such as "", leaves this
                                    // entry out of the trend; the others are still shown.
                                }
                            }
                        }
                        task.listener.onScoreTendencyLoaded(code, scoreHistory, "");
                    }
                } else {
                    // Both msg and imsg must be present, because getString throws on either
                    // missing key and the catch then skips the callback.
                    String msg = resultObj.getString("msg");
                    String imsg = resultObj.getString("imsg");
                    task.listener.onScoreTendencyLoaded(code, null, msg);
                    Logger.e("PaperScoreTendencyTask", "imsg:" + imsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
