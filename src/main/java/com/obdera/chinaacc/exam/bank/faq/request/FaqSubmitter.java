/*
 * Sends a new question to the server and reports the outcome through FaqCallback. submit picks one
 * of two endpoints and parameter sets depending on which question object was given, signs the
 * request and queues it on the Volley queue. SubmitSuccessListener then calls parseResponse, which
 * builds the Message for the callback, and SubmitErrorListener reports network failures.
 */
package com.obdera.chinaacc.exam.bank.faq.request;

import android.content.Context;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.obdera.chinaacc.exam.bank.app.request.ParamsStringRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.faq.callback.FaqCallback;
import com.obdera.chinaacc.exam.bank.faq.entity.BoardQuestion;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqSubmitResult;
import com.obdera.chinaacc.exam.bank.faq.entity.TopicQuestion;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交题干或答疑数据的实现类
 */
public class FaqSubmitter {

    /**
     * Read by both listeners; parseResponse calls it without a null check, relying on
     * SubmitSuccessListener to skip parsing when it is null.
     */
    FaqCallback callback;// 数据的回调接口
    /** 题干提问 */
    private TopicQuestion topicQuestion;
    /** 版块提问 */
    private BoardQuestion boardQuestion;
    private Context context;

    /**
     * 提交题干或答疑
     */
    public FaqSubmitter(Context context, BoardQuestion boardQuestion, TopicQuestion topicQuestion, FaqCallback callback) {
        this.boardQuestion = boardQuestion;
        this.topicQuestion = topicQuestion;
        this.context = context;
        this.callback = callback;
    }

    public void submit() {
        String urlString;
        // A non-null boardQuestion wins even if topicQuestion is also set; otherwise topicQuestion
        // must be non-null, since its getters are called below.
        if (boardQuestion != null) {
            urlString = ServerConfig.getDomain() + "/mobile/qzbank/version2.0/faq/saveQuestionFaq.shtm";
        } else {
            urlString = ServerConfig.getDomain() + "/mobile/qzbank/version2.0/faq/saveFaq.shtm";
        }

        ParamsStringRequest request = new ParamsStringRequest(1, urlString, new SubmitSuccessListener(this),
                new SubmitErrorListener(this));
        try {
            Map<String, String> params = request.getParams();
            String time = DateUtil.formatDate(new Date());
            String pkey;

            if (boardQuestion != null) {
                // Board questions hash a fixed id in place of the course id; both branches hash
                // id, time, secret key and product id in that order, and the same time is sent as
                // the time parameter.
                pkey = HashUtils.hash("1000000113" + time + ServerConfig.getSecretKey() + PageExtra.getProductId());
                // Board questions are always sent with boardID "1" and QNo "3", whatever the board
                // object holds.
                params.put("boardID", "1");
                params.put("title", boardQuestion.getTitle());
                params.put("content", boardQuestion.getContent());
                if (!StringUtils.isEmpty(boardQuestion.getChapterNum())) {
                    params.put("chapterNum", boardQuestion.getChapterNum());
                }
                params.put("QNo", "3");
            } else {

                pkey = HashUtils.hash(PageExtra.getCourseId() + time + ServerConfig.getSecretKey() + PageExtra.getProductId());
                params.put("categoryID", topicQuestion.getCategoryId());
                params.put("majorID", topicQuestion.getMajorId());
                params.put("boardID", topicQuestion.getBoardId());
                params.put("title", topicQuestion.getTitle());
                params.put("content", topicQuestion.getContent());
                params.put("topicID", topicQuestion.getTopicId());
                // Chapter, page and question numbers are optional and sent only when non-empty;
                // the other topic fields are always sent.
                if (!StringUtils.isEmpty(topicQuestion.getChapterNum()))
                    params.put("chapterNum", topicQuestion.getChapterNum());
                if (!StringUtils.isEmpty(topicQuestion.getPageNum()))
                    params.put("pageNum", topicQuestion.getPageNum());
                if (!StringUtils.isEmpty(topicQuestion.getQuestionNum()))
                    params.put("questionNum", topicQuestion.getQuestionNum());
                params.put("isVoice", topicQuestion.getIsVoice());
                params.put("nodeNum", topicQuestion.getNodeNum());
            }
            params.put("pkey", pkey);
            params.put("time", time);
            // ltime carries the device id here, and userName the school id.
            params.put("ltime", PageExtra.getDeviceId());
            params.put("uid", PageExtra.getCourseId());
            params.put("userName", PageExtra.getSchoolId());
            params.put("platformSource", "1");
            params.put("version", AppInfoUtils.getVersion(context));

            Logger.log("ScanFaqUploadRequest", StringUtils.buildUrl(urlString, params));
        } catch (AuthFailureError e) {
            // On failure the request is still queued below with the parameters set so far.
            e.printStackTrace();
        }
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 封装响应数据
     */
    final FaqSubmitResult parseResponse(String response) {
        // The result object is returned even when submission failed, in which case it stays empty;
        // success is signalled only by message.what.
        FaqSubmitResult faq = new FaqSubmitResult();
        Message message = new Message();
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("code");
            // optInt yields 0 for a missing or non-numeric code, which takes the failure branch.
            if (code == 1) {
                faq.setTopicId(obj.optString("topicID"));
                faq.setFaqId(obj.optString("faqID"));
                faq.setCreateTime(obj.optString("createTime"));
                faq.setAnswerHours(obj.optString("answerHours"));
                faq.setBoardId(obj.optString("boardID"));
                // what 0 with the result in obj marks success; what -2 with the server's msg
                // string in obj marks a rejected submission.
                message.what = 0;
                message.obj = faq;
            } else {
                message.what = -2;
                message.obj = obj.optString("msg");
            }
            callback.onResult(message);
        } catch (JSONException e) {
            e.printStackTrace();
            message.what = -2;
            // A malformed reply is reported as -2 with a fixed user-facing text in place of a
            // server message.
            message.obj = "\u7f51\u7edc\u5f02\u5e38 \u63d0\u4ea4\u5931\u8d25 \u8bf7\u7a0d\u540e\u91cd\u8bd5 ";
            callback.onResult(message);
        }
        return faq;
    }
}
