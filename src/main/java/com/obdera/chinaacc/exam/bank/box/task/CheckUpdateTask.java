/*
 * Asks the member API whether one subject's question bank has changed since the update time stored
 * for that subject. check() hashes a pkey from the user, subject, stored updateTime, personal_key
 * and product id, builds the query URL and queues a StringRequest on the application's shared
 * queue. CheckUpdateResponseListener and CheckUpdateErrorListener then call back into parseBean,
 * saveBean and the package-private callback field. When no connection is detected, onError runs at
 * once and nothing is queued.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.chinaacc.exam.bank.box.entity.CheckUpdateBean;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 检测科目题库是否有更新
 */

public class CheckUpdateTask {

    private Context context;
    private String subjectId;
    private RequestQueue requestQueue;
    private Properties configProps;

    /**
     * Package-private so the two listeners can report onResult or onError on it; it is set once,
     * in the constructor.
     */
    CheckUpdateCallback callback;


    public interface CheckUpdateCallback {
        void onResult(CheckUpdateBean bean);

        void onError();
    }


    public CheckUpdateTask(Context context,String subjectId, CheckUpdateCallback callback) {
        this.context = context;
        this.subjectId = subjectId;
        this.callback = callback;
        configProps = ConfigManager.getInstance().getProperties();
        requestQueue = BaseApplication.getInstance().getRequestQueue();
    }


    public void check() {
        if (NetworkUtils.isConnected(context)) {
            Map<String, String> params = new ConcurrentHashMap<String, String>();
            String time = DateUtil.getTime();
            String ltime = PageExtra.getDeviceId();
            String uid = AppPreferences.getInstance().getUid();
            // The parts are concatenated in this order before hashing, and the time parameter is
            // not among them. When no updateTime is stored for the subject, the empty default is
            // used both here and in the updateTime parameter.
            String pkey = uid
                    + subjectId
                    + AppPreferences.getInstance().getString("updateTime" + subjectId, "")
					+ configProps.getProperty("personal_key")
					+ PageExtra.getProductId();
            params.put("pkey", HashUtils.hash(pkey));
            params.put("userID", uid);
            params.put("ltime", ltime);
            params.put("courseID", subjectId);
            params.put("time", time);
			params.put("updateTime", AppPreferences.getInstance().getString("updateTime" + subjectId, ""));
			params.put("platformSource",
					configProps.getProperty("platformsource"));
			params.put("version", AppInfoUtils.getVersionName(context));

            String url = configProps.getProperty("memberapi")
                    + "/mobile/qzbank/version2.0/testingIsUpdate.shtm";
            // buildUrl joins the params map onto the memberapi path to form the GET URL.
            url = StringUtils.buildUrl(url, params);
            Logger.info("checkdown", "检测数量subjectId=" + subjectId + "url" + url);
            // Replies go to CheckUpdateResponseListener and Volley failures go to
            // CheckUpdateErrorListener; both hold this task.
            StringRequest request = new StringRequest(url, new CheckUpdateResponseListener(this), new CheckUpdateErrorListener(this));
            requestQueue.add(request);
        }else{
            // On the offline path, onError runs synchronously on the caller's thread before
            // check() returns.
            callback.onError();
        }
    }

    /**
     * Returns whatever Gson builds from the response; fields absent from the JSON stay null. A
     * body that is not JSON gives null.
     */
    CheckUpdateBean parseBean(String str) {
        return JsonParser.fromJson(str, CheckUpdateBean.class);
    }


    /**
     * The response listener calls this only for code 1; the bean is cached under this task's
     * subjectId.
     */
    void saveBean(CheckUpdateBean bean) {
        BoxCacheManager.getInstance().saveUpdateInfo(subjectId, bean);
    }

    /**
     * Returns true only when the context is non-null, a ConnectivityManager exists and the active
     * network reports isAvailable(). check() uses NetworkUtils.isConnected instead.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE); // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            if (connectivity != null) { // 获取网络连接管理的对象
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) { // 判断当前网络是否已经连接
                    return true;
                }
            }
        }
        return false;
    }
}
