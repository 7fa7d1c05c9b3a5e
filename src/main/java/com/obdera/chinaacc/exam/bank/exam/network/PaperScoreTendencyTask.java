/*
 * Fetches the score history of one paper so that a trend can be shown. With a connection,
 * doRequest hashes the parameters, appends them to a GET URL and queues it on the application
 * queue; PaperScoreTendencyResponseListener then calls OnTestScoreListener. Without a connection
 * it only shows a toast, and the listener is not called. User and course are read from PageExtra
 * when the task is built, not when it runs.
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
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取测试趋势
 */
public class PaperScoreTendencyTask extends AsyncRequest {

    private String userId;
    private String paperViewId;
    private String courseId;
    /**
     * Package-visible so that the response listener can report through it.
     */
    OnTestScoreListener listener;
    /**
     * Captured in the constructor; doRequest ignores its queue argument.
     */
    private RequestQueue requestQueue;

    public PaperScoreTendencyTask(Context context, String paperViewId, OnTestScoreListener listener) {
        super(false);
        this.context = context;
        this.userId = PageExtra.getCourseId();
        this.paperViewId = paperViewId;
        this.courseId = PageExtra.getSubjectId();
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
            // The hash input order is userId, courseId, paperViewId, platformSource, time,
            // version, secret key, product id; time, version and platformSource are each read
            // once, so the hashed and sent values match.
            String key = userId + courseId + paperViewId + platformSource + time + version + ServerConfig.getSecretKey()
                    + PageExtra.getProductId();
            pkey = HashUtils.hash(key);
            paramsMap.put("pkey", pkey);
            paramsMap.put("userID", userId);
            paramsMap.put("courseID", courseId);
            paramsMap.put("paperViewID", paperViewId);
            paramsMap.put("platformSource", platformSource);
            paramsMap.put("version", version);
            paramsMap.put("time", time);
            paramsMap.put("ltime", PageExtra.getDeviceId());
            // 参数拼接在url里
            String url = ServerConfig.getBaseUrl() + "/mobile/qzbank/version2.0/getTestScoreCurrent.shtm";
            // Parameters, pkey included, travel in the query string of a GET.
            url = StringUtils.buildUrl(url, paramsMap);
            // A network failure is reported through the listener as a failure.
            StringRequest stringRequest = new StringRequest(url, new PaperScoreTendencyResponseListener(this), new PaperScoreTendencyErrorListener(this));
            requestQueue.add(stringRequest);
        } else {
            ToastUtils.show(context, "网络连接失败，请联网重试!");
        }
    }

    /**
     * Results map createtime strings to scores in reply order.
     */
    public interface OnTestScoreListener {

        /**
         * 成绩趋势加载完成的回调
         *
         * @param code   "1"：成功，其他：失败
         * @param result 测试趋势数据
         * @param msg    描述信息
         */
        void onScoreTendencyLoaded(String code, LinkedHashMap<String, Float> result, String msg);
    }

}
