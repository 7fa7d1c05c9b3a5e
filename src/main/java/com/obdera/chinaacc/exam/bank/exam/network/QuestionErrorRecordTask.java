/*
 * Looks up the recorded wrong answers for one question. When connected, doRequest hashes the
 * parameters, puts them on a GET URL and queues the request on the application queue.
 * QuestionErrorRecordResponseListener then decrypts the reply and calls the listener. When
 * offline, only a toast is shown and the listener is never called. userId is read from PageExtra
 * once, in the constructor.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.chinaacc.exam.bank.app.request.AsyncRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.exam.entity.ErrorRecordQuestion;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取试题为啥做错
 */
public class QuestionErrorRecordTask extends AsyncRequest {

    private String questionId;
    private String userId;
    /**
     * Package-visible so that the response listener can report through it.
     */
    OnQuestionErrorLoadedListener listener;
    /**
     * Set in the constructor; doRequest ignores its queue argument.
     */
    private RequestQueue requestQueue;

    public QuestionErrorRecordTask(Context context, String questionId, OnQuestionErrorLoadedListener listener) {
        super(false);
        this.context = context;
        this.userId = PageExtra.getCourseId();
        this.questionId = questionId;
        this.listener = listener;
        // 设置当前请求队列
        this.requestQueue = BaseApplication.getInstance().getRequestQueue();
    }

    @Override
    public void doRequest(RequestQueue queue) {
        if (NetworkUtils.isConnected(context)) {
            // 请求参数map
            Map<String, String> paramsMap = new HashMap<String, String>();
            String pkey;
            String time = DateUtil.now();
            String platformSource = ServerConfig.getPlatformSource();
            String version = AppInfoUtils.getVersionName(context);
            // Hash input order is userId, questionId, platformSource, version, time, secret key,
            // product id; version comes before time here, unlike in PaperScoreTendencyTask.
            String key = userId + questionId + platformSource + version + time + ServerConfig.getSecretKey() + PageExtra.getProductId();
            pkey = HashUtils.hash(key);
            paramsMap.put("pkey", pkey);
            paramsMap.put("time", time);
            paramsMap.put("userID", userId);
            paramsMap.put("platformSource", platformSource);
            paramsMap.put("version", version);
            paramsMap.put("questionID", questionId);
            paramsMap.put("ltime", PageExtra.getDeviceId());
            // 参数拼接在url里
            String url = ServerConfig.getBaseUrl() + "/mobile/qzbank/version2.0/getQuestionErrorRecord.shtm";
            // All parameters, pkey included, go into the query string.
            url = StringUtils.buildUrl(url, paramsMap);
            // A network failure is reported through the listener as a failure.
            StringRequest stringRequest = new StringRequest(url, new QuestionErrorRecordResponseListener(this), new QuestionErrorRecordErrorListener(this));
            requestQueue.add(stringRequest);
        } else {
            // The offline path has no cache fallback and makes no callback.
            ToastUtils.show(context, "网络连接失败，请联网重试!");
        }
    }

    /**
     * result may be null with code "1" when the decrypted data has no questionErrors array.
     */
    public interface OnQuestionErrorLoadedListener {

        /**
         * 试题错误记录加载完成的回调
         *
         * @param code   "1"：成功，其他：失败
         * @param result 错误记录数据
         * @param msg    描述信息
         */
        void onQuestionErrorsLoaded(String code, ArrayList<ErrorRecordQuestion> result, String msg);
    }

}
