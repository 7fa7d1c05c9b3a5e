/*
 * Builds and sends one POST that syncs a batch of questions with the server for one of three
 * actions: saving wrong answers, adding favorites or removing favorites. The constructor maps the
 * action string to an endpoint URL and a numeric actionCode. doRequest then assembles a JSON
 * payload with a per-action hash, encrypts it into a single paramValue field and queues the
 * request. Replies go to ErrorCollectResponseListener and failures go to
 * ErrorCollectErrorListener, and both read this task's package-private fields.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obdera.chinaacc.exam.bank.app.request.ParamsStringRequest;
import com.obdera.chinaacc.exam.bank.app.request.AsyncRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.exam.callback.MessageCallback;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCollectTask extends AsyncRequest {

    String tag = "SaveErrorAndCollectQuesTask";
    MessageCallback callback;
    /**
     * Only the three action constants below are recognised; any other value leaves url null and
     * actionCode 0.
     */
    String actionType;//save_erro,collect_ques,cancel_collect_ques
    /**
     * For SAVE_ERROR_ACTION each entry is "questionId,userAnswer"; for the two favorite actions
     * each entry is a bare question ID.
     */
    ArrayList<String> questionIds;

    public static final String SAVE_ERROR_ACTION = "save_erro";
    public static final String COLLECT_QUESTION_ACTION = "collect_ques";
    public static final String CANCEL_COLLECT_ACTION = "cancel_collect_ques";

    public static final int SAVE_ERROR_CODE = 1;
    public static final int COLLECT_CODE = 2;
    public static final int CANCEL_CODE = 3;
    /**
     * Sent to the callback as Message.arg1 after a successful collect or cancel.
     */
    int actionCode;
    private String courseId;
    private String url;

    public ErrorCollectTask(Context context, String courseId, ArrayList<String> questionIds, MessageCallback callback, String actionType, boolean openThread) {
        super(openThread);
        this.context = context;
        this.questionIds = questionIds;
        this.callback = callback;
        this.courseId = courseId;
        this.actionType = actionType;

        if (SAVE_ERROR_ACTION.equals(actionType)) {
            actionCode = SAVE_ERROR_CODE;
            url = ServerConfig.getBaseUrl() + "/mobile/qzbank/version2.0/saveErrorQue.shtm";
        } else if (COLLECT_QUESTION_ACTION.equals(actionType)) {
            actionCode = COLLECT_CODE;
            url = ServerConfig.getBaseUrl() + "/mobile/qzbank/version2.0/saveFavors.shtm";
        } else if (CANCEL_COLLECT_ACTION.equals(actionType)) {
            actionCode = CANCEL_CODE;
            url = ServerConfig.getBaseUrl() + "/mobile/qzbank/version2.0/cancelFavors.shtm";
        }
    }

    @Override
    public void doRequest(RequestQueue requestQueue) {

        ParamsStringRequest request = new ParamsStringRequest(Request.Method.POST, url, new ErrorCollectResponseListener(this), new ErrorCollectErrorListener(this));
        try {
            Map<String, String> map = request.getParams();
            String time = TimeFormatter.format(new Date());
            // The userID field and the hash both take this value from PageExtra.getCourseId(),
            // while courseID in the payload is the constructor argument.
            String userId = PageExtra.getCourseId();
            String pkey = null;
            JSONObject encryptionObj = new JSONObject();
            String token = PageExtra.getProductId();
            String ltime = PageExtra.getDeviceId();
            Logger.debug(tag, actionType + ", ltime = " + ltime);
            if (SAVE_ERROR_ACTION.equals(actionType)) {
                // The hash input differs by action: for user u, time t and course c, saving errors
                // hashes u+t+key+token, while both favorite actions hash u+t+c+key+token.
                pkey = HashUtils.hash(userId + time + ServerConfig.getKey() + token);
                // The builder already wraps its array in an "errors" object, so the payload nests
                // as errors.errors[...]; the favorites payload nests the same way.
                encryptionObj.put("errors", new JSONObject(buildErrorsJson()));
            } else if (COLLECT_QUESTION_ACTION.equals(actionType)) {
                pkey = HashUtils.hash(userId + time + courseId + ServerConfig.getKey() + token);
                encryptionObj.put("favorites", new JSONObject(buildFavoritesJson()));
            } else if (CANCEL_COLLECT_ACTION.equals(actionType)) {
                pkey = HashUtils.hash(userId + time + courseId + ServerConfig.getKey() + token);
                encryptionObj.put("favorites", new JSONObject(buildCancelFavoritesJson()));
            }

            encryptionObj.put("pkey", pkey);
            encryptionObj.put("userID", userId);
            encryptionObj.put("time", time);
            encryptionObj.put("courseID", courseId);
            encryptionObj.put("ltime", ltime);
            encryptionObj.put("platformSource", "1");
            encryptionObj.put("version", AppInfoUtils.getVersionName(context));
            // All fields, the hash included, travel inside this one encrypted string under
            // paramValue.
            String encryption = ParamCrypto.encrypt(encryptionObj.toString());

            map.put("paramValue", encryption);

            Logger.debug(tag, actionType + ", url = " + DisplayUtils.buildUrl(url, map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestQueue.add(request);
    }

    /**
     * Expands each "questionId,userAnswer" entry into one error record per chapter returned by
     * getFavoriteChapters. If there are no chapters, it makes one record with an empty chapterID.
     * For example, "q1,A" with chapters [c1, c2] yields {q1, A, c1} and {q1, A, c2}.
     */
    private String buildErrorsJson() {

        JSONObject errorsObj = new JSONObject();
        JSONArray errorArray = new JSONArray();
        try {
            for (String errorItem : questionIds) {
                String questionId = errorItem.split(",")[0];
                // Only the text between the first and second comma becomes the answer, so "q1,A,B"
                // sends "A". An entry with no comma throws here, which escapes the JSONException
                // handler and reaches the catch in doRequest.
                String userAnswer = errorItem.split(",")[1];
                ArrayList<String> favoriteChapters = getFavoriteChapters(questionId);

                if (favoriteChapters != null && favoriteChapters.size() != 0) {
                    for (String chapterId : favoriteChapters) {
                        JSONObject entry = new JSONObject();
                        entry.put("questionID", questionId);
                        entry.put("userAnswer", userAnswer);
                        entry.put("chapterID", chapterId);
                        errorArray.put(entry);
                    }
                } else {
                    JSONObject entry = new JSONObject();
                    entry.put("questionID", questionId);
                    entry.put("userAnswer", userAnswer);
                    entry.put("chapterID", "");
                    errorArray.put(entry);
                }
            }
            errorsObj.put("errors", errorArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorsObj.toString();
    }

    /**
     * Builds the favorites body with the same per-chapter expansion but no answer: "q1" with no
     * chapters yields the single record {q1, ""}.
     */
    private String buildFavoritesJson() {

        JSONObject favoritesObj = new JSONObject();
        JSONArray favoriteArray = new JSONArray();
        try {
            for (String questionId : questionIds) {

                ArrayList<String> favoriteChapters = getFavoriteChapters(questionId);
                if (favoriteChapters != null && favoriteChapters.size() != 0) {
                    for (String chapterId : favoriteChapters) {
                        JSONObject entry = new JSONObject();
                        entry.put("questionID", questionId);
                        entry.put("chapterID", chapterId);
                        favoriteArray.put(entry);
                    }
                } else {
                    JSONObject entry = new JSONObject();
                    entry.put("questionID", questionId);
                    entry.put("chapterID", "");
                    favoriteArray.put(entry);
                }
            }
            favoritesObj.put("favorites", favoriteArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favoritesObj.toString();
    }

    /**
     * Cancelling sends exactly the collect body; only the endpoint URL chosen in the constructor
     * differs.
     */
    private String buildCancelFavoritesJson() {


        return buildFavoritesJson();
    }

    /**
     * Both lookups are static delegates to the ExamDataManager singleton, so they can be called
     * without a task instance.
     */
    public static ArrayList<String> getErrorChapters(String questionID) {
        return ExamDataManager.getInstance().getErrorChapters(questionID);
    }

    public static ArrayList<String> getFavoriteChapters(String questionID) {
        return ExamDataManager.getInstance().getFavoriteChapters(questionID);
    }
}
