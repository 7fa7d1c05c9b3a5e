/*
 * Parses the reply listing a user's past wrong answers to one question, after handleRetryCode has
 * seen the code. Code "1" carries an encrypted paramValue. ParamCrypto.decrypt turns it into JSON,
 * and its questionErrors array becomes ErrorRecordQuestion items. Any other code passes null data
 * and the server's msg. A missing code, a reply rejected by StringUtils.isNotEmpty, or a decrypt
 * or parse failure ends with no callback.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.chinaacc.exam.bank.exam.entity.ErrorRecordQuestion;
import com.obdera.frame.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class QuestionErrorRecordResponseListener implements Response.Listener<String> {

    final QuestionErrorRecordTask task;

    QuestionErrorRecordResponseListener(QuestionErrorRecordTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String response) {
        ArrayList<ErrorRecordQuestion> list = null;
        if (StringUtils.isNotEmpty(response)) {
            try {
                JSONObject resultObj = new JSONObject(response);
                String code = resultObj.getString("code");
                if (task.handleRetryCode(code)) {
                    return;
                }

                // Read with optString, so a missing msg becomes "" instead of an error.
                String msg = resultObj.optString("msg");

                if ("1".equals(code)) {
                    String paramValue = resultObj.optString("paramValue");
                    // An empty paramValue under code "1" is reported as code "1" with null data
                    // and a fixed message instead of msg.
                    if (!StringUtils.isEmpty(paramValue)) {
                        String decrypt = ParamCrypto.decrypt(paramValue);
                        // The decrypted text must itself be JSON; if it is not, the exception is
                        // caught below and no callback follows.
                        JSONObject dataJson = new JSONObject(decrypt);
                        JSONArray questionErrors = dataJson.optJSONArray("questionErrors");
                        if (questionErrors != null) {
                            // The list stays null if questionErrors is absent, so the listener can
                            // see code "1" with null data; entries that are not objects are
                            // skipped.
                            list = new ArrayList<ErrorRecordQuestion>();
                            for (int i = 0; i < questionErrors.length(); i++) {
                                JSONObject questionError = questionErrors.optJSONObject(i);
                                if (questionError != null) {
                                    ErrorRecordQuestion item = new ErrorRecordQuestion();
                                    item.setQuestionId(questionError.optString("questionID"));
                                    item.setUserAnswer(questionError.optString("userAnswer"));
                                    item.setCreateTime(questionError.optString("createTime"));
                                    list.add(item);
                                }
                            }
                        }
                        task.listener.onQuestionErrorsLoaded(code, list, msg);
                    } else {
                        task.listener.onQuestionErrorsLoaded(code, null, "数据异常");
                    }
                } else {
                    task.listener.onQuestionErrorsLoaded(code, null, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
