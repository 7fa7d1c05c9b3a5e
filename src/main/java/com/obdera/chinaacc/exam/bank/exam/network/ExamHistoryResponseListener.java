/*
 * Handles the past-attempt reply after handleRetryCode has seen the code. For code "1", the answer
 * list is read into a map from question id to answer and saved through ExamDataManager. The
 * answers are then read back for the current user and passed to the listener with the first score
 * entry. Any other code sends four nulls, and a JSON parse error is logged with no callback.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.frame.log.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存用户做过的试题的答案
 */
class ExamHistoryResponseListener implements Response.Listener<String> {

    final ExamHistoryAnswerTask task;

    ExamHistoryResponseListener(ExamHistoryAnswerTask task) {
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
            // optString gives "" for a missing code, so that case reaches the null callback below
            // instead of throwing.
            if (code.equals("1")) {
                JSONArray jAnswers = resObj.optJSONArray("papaerUserAnswerList");
                int length = jAnswers == null ? 0 : jAnswers.length();
                Logger.i(task.logTag, "length = " + length);
                // A repeated questionID keeps the last answer seen.
                HashMap<String, String> answers = new HashMap<String, String>();
                for (int i = 0; i < length; i++) {
                    JSONObject itemObj = jAnswers.optJSONObject(i);
                    String quesId = itemObj.optString("questionID");
                    String answer = itemObj.optString("userAnswer");
                    answers.put(quesId, answer);
                }
                // 本地保存一份
                ExamDataManager.getInstance().saveUserAnswers("1", task.paperScoreId, task.paperViewId, answers, null,
                        task.createTime);
                // 得分、试卷总分、耗时
                JSONObject scoreObj = resObj.getJSONArray("papaerScoreList").getJSONObject(0);
                // Only the first entry of papaerScoreList is read; a missing or empty list throws a
                // JSONException, caught below like any other malformed reply.
                String score = scoreObj.optString("lastScore");
                // Like lastScore, paperScore and spendTime come back as "" rather than null when
                // missing.
                String totalscore = scoreObj.optString("paperScore");
                String time = scoreObj.optString("spendTime");

                // The parsed map is cleared and replaced by what getUserAnswers returns, so the
                // listener gets the answers as read back from the store.
                answers.clear();
                String userId = PageExtra.getCourseId();
                answers = ExamDataManager.getInstance().getUserAnswers(userId, task.paperViewId, task.paperScoreId, null);
                if (task.listener != null) {
                    task.listener.onAnswersLoaded(answers, score, totalscore, time);
                }
            } else {
                if (task.listener != null) {
                    task.listener.onAnswersLoaded(null, null, null, null);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
