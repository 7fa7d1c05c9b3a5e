/*
 * Fetches a user's FAQ lists from the server and turns the JSON reply into FaqItem lists. load
 * builds a signed request and queues it on the application's Volley queue. ListSuccessListener
 * then calls parseQuestions, which fills myQuestions and noAnswerQuestions, and packs those fields
 * into a Message for the callback, while ListErrorListener reports failures. The listeners read
 * callback and the two list fields directly, so they share this instance's state.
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
import com.obdera.chinaacc.exam.bank.faq.entity.FaqItem;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答模块数据的获取
 */
public class FaqListLoader {
    /** 全部问答 */
    public static final int TYPE_ALL = 1;
    /** 我的提问 */
    public static final int TYPE_MY_QUESTIONS = 2;

    /** 未回答 */
    public static final int TYPE_NO_ANSWER = 3;

    /** 我的提问 */
    public static final String KEY_MY_QUESTIONS = "myque";
    /** 未回答 */
    public static final String KEY_NO_ANSWER = "noanswer";

    /** 我的提问 */
    List<FaqItem> myQuestions = null;
    /** 未回答的分页问题 */
    List<FaqItem> noAnswerQuestions = null;

    private Context context;
    /**
     * Both listeners read this; when it is null, replies arrive but nothing is parsed or reported.
     */
    FaqCallback callback;
    /**
     * Supplies the board, paging range and optional FAQ ids for the request.
     */
    private FaqItem query;

    public FaqListLoader(Context context, FaqCallback callback, FaqItem query) {
        this.context = context;
        this.callback = callback;
        this.query = query;
    }

    public void load() {
        String urlString = ServerConfig.getDomain() + "/mobile/qzbank/version2.0/faq/getQueListByUid.shtm";

        // With no query no request is queued and the callback is never called.
        if (query != null) {
            ParamsStringRequest request = new ParamsStringRequest(1, urlString, new ListSuccessListener(this),
                    new ListErrorListener(this));

            try {
                Map<String, String> params = request.getParams();
                // One formatted time goes into the hash and is sent as both time and ltime, so the
                // sent fields match what was signed.
                String time = DateUtil.formatDate(new Date());

                // The hash input is course id, time, start index, end index and secret key joined
                // in that order with no separators; for example course id "c1", start "1" and end
                // "10" give "c1" + time + "1" + "10" + key.
                params.put("pkey",
                        HashUtils.hash(PageExtra.getCourseId() + time + query.getStartIndex() + query.getEndIndex() + ServerConfig.getSecretKey()));
                params.put("time", time);
                params.put("ltime", time);
                params.put("boardID", query.getBoardId());
                params.put("uid", PageExtra.getCourseId());
                // Optional filters are sent only when non-empty, so an empty value is treated like
                // an absent one.
                if (StringUtils.isNotEmpty(query.getNoAnswerFaqIds())) {
                    params.put("noAnswerfaqIDs", query.getNoAnswerFaqIds());
                }
                if (StringUtils.isNotEmpty(query.getFaqId())) {
                    params.put("faqID", query.getFaqId());
                }
                params.put("startIndex", query.getStartIndex());
                params.put("endIndex", query.getEndIndex());
                params.put("platformSource", "1");
                params.put("version", AppInfoUtils.getVersion(context));

            } catch (AuthFailureError e) {
                // If getParams fails, the request is still queued below with whatever parameters
                // were set before the failure.
                e.printStackTrace();
            }
            // Volley sends the request off the calling thread and later calls ListSuccessListener
            // or ListErrorListener.
            BaseApplication.getInstance().getRequestQueue().add(request);
        }
    }

    /**
     * 解析加载的数据
     */
    final void parseQuestions(String response, Message message) {
        // Called by ListSuccessListener before it reads the list fields; this method sets
        // message.what itself only to -2 when the reply is not valid JSON.
        try {
            JSONObject json = new JSONObject(response);
            String code = json.optString("code");
            // Any other code leaves both lists untouched, so on a fresh loader the listener
            // reports no data.
            if (code.equals("1")) {
                JSONArray myQueArray = json.optJSONArray("myQueList"); // 我的提问
                JSONArray noAnswerArray = json.optJSONArray("noAnswerList"); // 未回答的分页的问题
                // A missing array counts as length 0, so an absent list and an empty list are
                // handled the same way.
                int myLength = myQueArray != null ? myQueArray.length() : 0;
                int noLength = noAnswerArray != null ? noAnswerArray.length() : 0;
                // 我的提问
                if (myQueArray != null && myLength > 0) {
                    // A new list replaces the field only when the array has items; with no items
                    // the field keeps its previous value, null on a fresh loader.
                    myQuestions = new ArrayList<FaqItem>();
                    for (int i = 0; i < myLength; i++) {
                        FaqItem faqItem = new FaqItem();
                        // getJSONObject throws if an element is not an object, which jumps to the
                        // catch below and leaves the items already added in the list.
                        JSONObject itemJson = myQueArray.getJSONObject(i);
                        // optString turns each missing key into an empty string, so absent fields
                        // never stop an item from being added.
                        faqItem.setFaqId(itemJson.optString("faqID"));
                        faqItem.setBoardId(itemJson.optString("boardID"));
                        faqItem.setTitle(itemJson.optString("title"));
                        faqItem.setCreateTime(itemJson.optString("createtime"));
                        faqItem.setMajorId(itemJson.optString("majorID"));
                        faqItem.setContent(itemJson.optString("content"));
                        faqItem.setPreContext(itemJson.optString("preContext"));
                        faqItem.setTopicId(itemJson.optString("topicID"));
                        faqItem.setCategoryId(itemJson.optString("categoryID"));
                        faqItem.setAnswer(itemJson.optString("answer"));
                        faqItem.setAnswerTime(itemJson.optString("answerTime"));
                        faqItem.setEssential(itemJson.optString("essential"));
                        faqItem.setCourseId(itemJson.optString("courseID"));
                        faqItem.setCourseName(itemJson.optString("courseName"));
                        faqItem.setQuestionId(itemJson.optString("questionID"));
                        faqItem.setIsAnswer(itemJson.optString("isAnswer"));
                        faqItem.setFaqFlag(itemJson.optString("faqFlag"));
                        faqItem.setAnswererName(itemJson.optString("answererName"));

                        myQuestions.add(faqItem);
                    }
                }
                // 未回答的分页的问题
                if (noAnswerArray != null && noLength > 0) {
                    noAnswerQuestions = new ArrayList<FaqItem>();
                    for (int i = 0; i < noLength; i++) {
                        FaqItem faqItem = new FaqItem();
                        JSONObject itemJson = noAnswerArray.getJSONObject(i);
                        faqItem.setFaqId(itemJson.optString("faqID"));
                        faqItem.setBoardId(itemJson.optString("boardID"));
                        faqItem.setTitle(itemJson.optString("title"));
                        faqItem.setCreateTime(itemJson.optString("createtime"));
                        faqItem.setMajorId(itemJson.optString("majorID"));
                        faqItem.setContent(itemJson.optString("content"));
                        faqItem.setPreContext(itemJson.optString("preContext"));
                        faqItem.setTopicId(itemJson.optString("topicID"));
                        faqItem.setCategoryId(itemJson.optString("categoryID"));
                        faqItem.setAnswer(itemJson.optString("answer"));
                        faqItem.setAnswerTime(itemJson.optString("answerTime"));
                        faqItem.setEssential(itemJson.optString("essential"));
                        faqItem.setCourseId(itemJson.optString("courseID"));
                        faqItem.setCourseName(itemJson.optString("courseName"));
                        faqItem.setQuestionId(itemJson.optString("questionID"));
                        faqItem.setIsAnswer(itemJson.optString("isAnswer"));
                        faqItem.setFaqFlag(itemJson.optString("faqFlag"));
                        faqItem.setAnswererName(itemJson.optString("answererName"));
                        noAnswerQuestions.add(faqItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // -2 marks a parse failure; the list fields keep whatever was filled before the
            // exception.
            message.what = -2;
        }
    }
}
