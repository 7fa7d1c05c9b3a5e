/*
 * Asks the server for all of the user's favourite questions in one POST, starting at index 0. The
 * parameters are written into the request's params map before it is queued on the application
 * queue. CollectQuesResponseListener then saves the ids through ExamDataManager, and
 * CollectQuesErrorListener only logs. No listener is taken, so callers see the result only in the
 * local store.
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

import java.util.Date;
import java.util.Map;

/**
 * 获取所有收藏的题目
 */
public class GetAllCollectQuesTask extends AsyncRequest {

    /**
     * Both listeners read this tag for their log lines.
     */
    String logTag = "GetAllCollectQuesTask";
    private String requestUrl;

    public GetAllCollectQuesTask(Context context) {
        super(false);
        this.context = context;
    }

    @Override
    public void doRequest(RequestQueue queue) {
        requestUrl = ServerConfig.getBaseUrl() + "/mobile/qzbank/version2.0/getUserAllFav.shtm";
        ParamsStringRequest stringRequest = new ParamsStringRequest(Request.Method.POST, requestUrl,
                new CollectQuesResponseListener(this), new CollectQuesErrorListener(this));
        try {
            // post请求参数
            Map<String, String> params = stringRequest.getParams();
            String userId = PageExtra.getCourseId();
            // Only feeds the hash; no courseID parameter is sent.
            String courseId = "0";
            // Unlike the other tasks, the hashed string holds no time: it joins userId, "0", the
            // secret key and the product id.
            String key = userId + courseId + ServerConfig.getSecretKey() + PageExtra.getProductId();
            params.put("pkey", HashUtils.hash(key));
            params.put("userID", userId);
            String time = TimeFormatter.format(new Date());
            params.put("time", time);
            // 获取的起始索引(int)
            int starIndex = 0;
            // Fixed at 0, so one call always asks from the first favourite.
            params.put("starIndex", String.valueOf(starIndex));
            params.put("ltime", PageExtra.getDeviceId());
            params.put("platformSource", "1");
            params.put("version", AppInfoUtils.getVersionName(context));
            Logger.i("GetAllCollectQuesTask", DisplayUtils.buildUrl(requestUrl, params));
        } catch (AuthFailureError e) {
            // If getParams throws, the request is still queued below without its parameters.
            e.printStackTrace();
        }
        // Uses the application's queue; the queue argument is not used.
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

}
