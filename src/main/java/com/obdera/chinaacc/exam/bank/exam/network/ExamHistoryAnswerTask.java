/*
 * Requests a user's answers and score for one past attempt at a paper, identified by paperScoreId,
 * paperViewId and createTime. doRequest builds a POST and writes its form parameters into the
 * request's own params map before queueing it. ExamHistoryResponseListener stores the answers
 * locally and reports them, and ExamHistoryErrorListener reports failure with nulls. The listener
 * is optional, because both handlers check it for null. No connectivity check is made.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obdera.chinaacc.exam.bank.app.request.ParamsStringRequest;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.chinaacc.exam.bank.app.request.AsyncRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.TimeFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取历史考试用户答案
 */
public class ExamHistoryAnswerTask extends AsyncRequest {

    /**
     * These fields are package-visible so the response and error listeners can read the tag, the
     * listener and the paper identifiers.
     */
    String logTag = "GetExamHistoryUserAnswerTask";
    OnAnswersLoadedListener listener;
    String paperScoreId;
    String paperViewId;
    String createTime;
    private String requestUrl;

    public ExamHistoryAnswerTask(Context context, String paperScoreId, String paperViewId, String createTime) {
        super(false);
        this.context = context;
        this.paperScoreId = paperScoreId;
        this.paperViewId = paperViewId;
        this.createTime = createTime;
    }

    public void setListener(OnAnswersLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    public void doRequest(RequestQueue queue) {
        requestUrl = ServerConfig.getBaseUrl() + "/mobile/qzbank/version2.0/getPaperUserAnswer.shtm";
        // Built before the parameters are filled in, because they are written into the map that
        // getParams returns.
        ParamsStringRequest stringRequest = new ParamsStringRequest(Request.Method.POST, requestUrl,
                new ExamHistoryResponseListener(this), new ExamHistoryErrorListener(this));
        // getParams is declared to throw Volley's AuthFailureError, hence the try; if it does
        // throw, the request is still queued below without its parameters.
        try {
            Map<String, String> params = stringRequest.getParams();
            String userId = PageExtra.getCourseId();
            String courseId = PageExtra.getSubjectId();
            // pkey hashes userId, paperScoreId, the current time, the secret key and the product
            // id, in that order.
            String key = userId + paperScoreId + TimeFormatter.getCurrentTime() + ServerConfig.getSecretKey() + PageExtra.getProductId();
            params.put("pkey", HashUtils.hash(key));
            params.put("userID", userId);
            params.put("courseID", courseId);
            params.put("paperScoreID", paperScoreId);
            params.put("paperViewID", paperViewId);
            params.put("createTime", createTime);
            params.put("time", TimeFormatter.getCurrentTime());
            params.put("ltime", PageExtra.getDeviceId());
            // platformSource is the fixed "1" here, not ServerConfig's value.
            params.put("platformSource", "1");
            params.put("version", AppInfoUtils.getVersionName(context));
            // Logs the request as a URL with the parameters appended, although the request itself
            // goes out as a POST.
            Logger.i(logTag, DisplayUtils.buildUrl(requestUrl, params));
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        // Uses the application's queue; the queue argument is not used.
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Receives answers keyed by question id plus the score, the paper total and the time spent,
     * all as strings; every argument is null on failure.
     */
    public interface OnAnswersLoadedListener {

        void onAnswersLoaded(HashMap<String, String> answers, String lastScore, String paperScore, String spendTime);
    }

}
