/*
 * Loads the courseware videos linked to one knowledge point. With a connection, doRequest builds a
 * GET URL with hashed parameters and queues it on the application's request queue;
 * CwareInfoResponseListener then parses and caches the reply. Without a connection, it answers at
 * once from ExamDataManager's cache for the same user and point. userId and listener are
 * package-visible because the response listener reads them.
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
import com.obdera.chinaacc.exam.bank.exam.model.Cware;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取视频
 */
public class CwareInfoTask extends AsyncRequest {
    private String pointId;
    String userId;
    OnCwareLoadedListener listener;
    /**
     * Taken from BaseApplication in the constructor; doRequest uses it instead of the queue it is
     * passed.
     */
    private RequestQueue requestQueue;

    public CwareInfoTask(Context context, String pointId, OnCwareLoadedListener listener) {
        super(false);
        this.context = context;
        userId = PageExtra.getCourseId();
        this.pointId = pointId;
        this.listener = listener;
        // 设置当前请求队列
        this.requestQueue = BaseApplication.getInstance().getRequestQueue();
    }

    @Override
    public void doRequest(RequestQueue queue) {
        if (NetworkUtils.isConnected(context)) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            String time = DateUtil.now();
            // pkey hashes userId, pointId, time, the secret key and the product id joined in that
            // order; the same time string is also sent as time, so both come from one
            // DateUtil.now() call.
            String key = userId + pointId + time + ServerConfig.getSecretKey() + PageExtra.getProductId();
            String pkey = HashUtils.hash(key);
            paramsMap.put("pkey", pkey);
            paramsMap.put("time", time);
            paramsMap.put("userID", userId);
            paramsMap.put("platformSource", ServerConfig.getPlatformSource());
            paramsMap.put("deviceID", AppInfoUtils.getDeviceId(context));
            paramsMap.put("version", AppInfoUtils.getVersionName(context));
            paramsMap.put("pointidStr", pointId);
            paramsMap.put("ltime", PageExtra.getDeviceId());
            String url = ServerConfig.getBaseUrl() + "/mobile/qzbank/version2.0/pointGetCwareInfo.shtm";
            // Every parameter goes into the query string, since a Volley StringRequest built from
            // just a URL issues a GET.
            url = StringUtils.buildUrl(url, paramsMap);
            // A network failure is reported through the listener as a failure.
            StringRequest stringRequest = new StringRequest(url, new CwareInfoResponseListener(this), new CwareInfoErrorListener(this));
            requestQueue.add(stringRequest);
        } else {
            // Offline, the cached list is reported with code "1" and an empty msg, so callers
            // treat it as a success whatever getCwaresByPoint returns.
            List<Cware> list = ExamDataManager.getInstance().getCwaresByPoint(userId, pointId);
            String code = "1";
            listener.onCwareLoaded(code, list, "");
            // The toast follows the callback, so the warning shows even when cached data was
            // delivered.
            ToastUtils.show(context, "网络连接失败，请联网重试!");
        }
    }

    /**
     * Called from doRequest on the offline path and from CwareInfoResponseListener on the network
     * path.
     */
    public interface OnCwareLoadedListener {

        /**
         * 课件加载完成的回调
         *
         * @param code 1=成功，其他=失败
         * @param data 数据list
         * @param msg  描述信息
         */
        void onCwareLoaded(String code, List<Cware> data, String msg);
    }

}
