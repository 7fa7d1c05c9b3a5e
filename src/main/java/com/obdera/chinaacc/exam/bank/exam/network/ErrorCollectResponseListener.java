/*
 * Handles the server reply to an ErrorCollectTask request, using the task's actionType,
 * questionIds, callback and actionCode. The body is parsed as JSON, and its code picks the path.
 * The task handles retry codes. Code "1" updates the local exam database for the action while
 * DownloadManager is locked. Code "0" sends the callback a what = -2 failure. A successful collect
 * or cancel reports what = 0 with arg1 set to actionCode, while a successful error save sends no
 * message.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import android.os.Message;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.frame.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ErrorCollectResponseListener implements Response.Listener<String> {

    final ErrorCollectTask task;

    ErrorCollectResponseListener(ErrorCollectTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String response) {
        Logger.debug(task.tag, task.actionType + ", " + response);
        try {
            JSONObject obj = new JSONObject(response);
            String code = obj.optString("code");
            // When the task treats the code as a retry case, handling stops here and neither local
            // state nor the callback is touched.
            if(task.handleRetryCode(code)) return;

            if ("1".equals(code)) {
                DownloadManager.getInstance().lock();

                if (ErrorCollectTask.SAVE_ERROR_ACTION.equals(task.actionType)) {
                    // The entries are passed as the task holds them, so each is the
                    // "questionId,userAnswer" string that the request body was built from.
                    ExamDataManager.getInstance().updateErrorState(PageExtra.getCourseId(), task.questionIds, "online", AppPreferences.getInstance().getCourseId(), null);
                } else if (ErrorCollectTask.COLLECT_QUESTION_ACTION.equals(task.actionType)) {
                    JSONArray array = obj.optJSONArray("succQues");
                    // A missing succQues array gives length 0, so the favorite state is then
                    // updated with an empty list.
                    int length = array == null ? 0 : array.length();
                    ArrayList<String> queIdList = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = array.optJSONObject(i);
                        String questionId = item.optString("questionID");
                        queIdList.add(questionId);
                    }
                    //收藏试题转在线
                    ExamDataManager.getInstance().updateFavoriteState(PageExtra.getCourseId(), queIdList, "online", AppPreferences.getInstance().getCourseId());
                    if (task.callback != null) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.arg1 = task.actionCode;
                        task.callback.onMessage(message);
                    }
                } else if (ErrorCollectTask.CANCEL_COLLECT_ACTION.equals(task.actionType)) {

                    // For a cancel, the callback hears of success before the local favorites are
                    // deleted.
                    if (task.callback != null) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.arg1 = task.actionCode;
                        task.callback.onMessage(message);
                    }
                    //取消收藏试题删除DB
                    ExamDataManager.getInstance().deleteFavorites(PageExtra.getCourseId(), task.questionIds);
                }
                DownloadManager.getInstance().unlock();
            } else if ("0".equals(code)) {
                if (task.callback != null) {
                    Message message = Message.obtain();
                    message.what = -2;
                    task.callback.onMessage(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
