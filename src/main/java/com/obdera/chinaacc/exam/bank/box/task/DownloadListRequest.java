/*
 * Fetches the list of content to update for one major. fetchDownloadList signs and sends the
 * query, and DownloadResponseListener parses the reply through parseDownloadBean. When the reply
 * carries items, startDownloadTask hands it to SaveDownloadTask for caching. The per-major
 * preference "down_major_date"+majorId links runs: each fetch that brings items stores its request
 * time there, and the next fetch sends it as updateTime.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.frame.util.TimeFormatter;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadBean;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取下载列表
 * 
 */
public class DownloadListRequest {
    private Context context;
    /**
     * Package-visible so the listeners can reach it; in this class only the offline branch calls
     * it, without a null check.
     */
    DownloadCallback callback;
    /**
     * Used in the signature, in the date preference key and as the cache key in SaveDownloadTask.
     */
    String majorId;
    private Properties configProps;
    private RequestQueue requestQueue;

    public DownloadListRequest(Context context, String majorId,
                               DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.majorId = majorId;
        configProps = ConfigManager.getInstance().getProperties();
        requestQueue = BaseApplication.getInstance().getRequestQueue();
    }

    public void fetchDownloadList() {
        if (NetworkUtils.isConnected(context)) {
            Map<String, String> paramsMap = new ConcurrentHashMap<String, String>();
            String time = TimeFormatter.getCurrentTime();//获取时间
            String logStr = PageExtra.getDeviceId();
            String userid = AppPreferences.getInstance().getUid();
            String productId = PageExtra.getProductId();
            // Empty on the first fetch for a major, as no date has been stored yet.
            String updateTime = AppPreferences.getInstance().getString("down_major_date"+majorId, "");
            String platformSource = configProps.getProperty("platformsource");
            String pkey;
            // Signs userid, majorId, platformSource, version name, time, personal key and
            // productId, in that order. The time signed is the same string sent as time and handed
            // to the response listener.
            pkey = HashUtils.sign(userid + majorId
                    + platformSource + AppInfoUtils.getVersionName(context) + time
                    + configProps.getProperty("personal_key") + productId);
            paramsMap.put("pkey", pkey);
            paramsMap.put("userID", userid);
            paramsMap.put("updateTime", updateTime);
            paramsMap.put("majorID", majorId);
            paramsMap.put("platformSource", platformSource);
            paramsMap.put("version", AppInfoUtils.getVersionName(context));
            paramsMap.put("ltime", logStr);
            paramsMap.put("time", time);
            // 生成URL
            String url = StringUtils
                    .buildUrl(configProps.getProperty("memberapi") +
                               "/mobile/qzbank/version2.0/getUpdateContent.shtm",
                       paramsMap);
            Logger.debug("checkdown", "获取下载列表majorId=" + majorId + "url" + url);
            // The listener gets the time captured before the request, not the reply time, and
            // stores that as the next updateTime.
            StringRequest request = new StringRequest(url,
                    new DownloadResponseListener(this, time),
                    new DownloadErrorListener(this));
            requestQueue.add(request);
        } else {
            // Offline, the user sees a toast and the callback fails at once; no request is queued.
            ToastUtils.show(context, "网络连接失败，请联网重试!");
            callback.onFailure();
        }
    }

    DownloadBean parseDownloadBean(String jsonStr) {
        return JsonParser.fromJson(jsonStr, DownloadBean.class);
    }

    void startDownloadTask(DownloadBean bean) {
        // Caches the bean on an AsyncTask background thread, keyed by majorId.
        new SaveDownloadTask(this, bean).execute(bean);
    }

    public interface DownloadCallback {
        void onSuccess(DownloadBean bean);

        void onFailure();
    }
}
