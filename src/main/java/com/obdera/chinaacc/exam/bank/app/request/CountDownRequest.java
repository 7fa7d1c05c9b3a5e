/*
 * Fetches a course's exam countdown and weekly-practice count. send checks connectivity, then
 * signs the course, major and user together with a timestamp, version, personal key and product
 * id. It enqueues a GET on the shared queue. CountDownResponseListener parses the reply with
 * parseCountDown, and CountDownErrorListener reports failures. With no network, the user sees a
 * toast and onFailure is called at once, with no request made.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.entity.CountDownAndQuesStatBean;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.frame.util.NetworkUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CountDownRequest {

    /**
     * CountDownResponseListener writes this same text as a literal, so changing one leaves the two
     * log tags out of step.
     */
    private static final String  TAG  = "CountDownAndQuesStatRequest";

    /**
     * Package-private because the response listener uses it to build the key for the cached reply.
     */
    String courseId;
    private String majorId;
    private Context context;
    private Properties properties;
    private RequestQueue requestQueue;

    /**
     * Called on every outcome: failure comes from send or the error listener, and success comes
     * from the response listener.
     */
    CountDownCallback callback;

    public CountDownRequest(Context context, String majorId, String courseId, CountDownCallback callback) {
        this.context = context;
        this.majorId = majorId;
        this.courseId = courseId;
        this.callback = callback;
        properties = ConfigManager.getInstance().getProperties();
        requestQueue = BaseApplication.getInstance().getRequestQueue();
    }

    public void send() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // ConcurrentHashMap rejects null values, so a null id, version, platform source or
            // time throws NullPointerException when it is put below.
            Map<String, String> params = new ConcurrentHashMap<String, String>();
            String time = DateUtil.getTime();
            String ltime = PageExtra.getDeviceId();//设备ID
            String version = AppInfoUtils.getVersionName(context);
            String userID = AppPreferences.getInstance().getUserId();
            String productId = PageExtra.getProductId();
            String platformSource = AppInfoUtils.getPlatformSource(context);

            // The signed string is userID, courseId, majorId, platformSource, version, time,
            // personal key and productId, joined in that order with no separators; any change of
            // order or value changes the pkey.
            String key = userID + courseId + majorId + platformSource + version + time + ServerConfig.getPersonalKey() + productId;
            key = HashUtils.hash(key);

            params.put("time", time);
            params.put("version", version);
            params.put("courseID", courseId);
            params.put("pkey", key);
            params.put("platformSource", platformSource);
            params.put("userID", userID);
            params.put("majorID", majorId);
            // The device id travels under the parameter name ltime.
            params.put("ltime", ltime);

            String postUrl = StringUtils.buildUrl(properties.getProperty("memberapi") + "/mobile/qzbank/version3.1/getCountDownAndQuesStat.shtm", params);
            Logger.debug(TAG, "获取距离考试天数课程ID = " + courseId + "  url = " + postUrl);
            StringRequest request = new StringRequest(postUrl,
                    new CountDownResponseListener(this), new CountDownErrorListener(this));
            requestQueue.add(request);
        } else {
            // On the offline path the callback fails synchronously, before send returns.
            ToastUtils.show(context, "网络连接失败，请联网重试!");
            callback.onFailure();
        }
    }

    /**
     * Fills the bean only when code is 1. For any other code an empty bean is returned, never
     * null, so a null check cannot tell failure apart from success.
     */
    public CountDownAndQuesStatBean parseCountDown(JSONObject json) throws JSONException {
        CountDownAndQuesStatBean countDownAndQuesStatBean = new CountDownAndQuesStatBean();
        // A missing code throws JSONException. Non-numeric code text throws NumberFormatException,
        // which propagates as an unchecked exception.
        int code = Integer.parseInt(json.getString("code"));
        if (code == 1) {
            String distanceTime = json.getString("distanceTime");
            String weekExamCount = json.getString("weekExamCount");

            countDownAndQuesStatBean.setDistanceTime(distanceTime);
            // weekExamCount arrives as text and is converted, so "3" becomes 3; non-numeric text
            // throws NumberFormatException.
            countDownAndQuesStatBean.setWeekExamCount(Integer.valueOf(weekExamCount));
        }
        return countDownAndQuesStatBean;
    }


    /**
     * 距离考试天数和周练一套线上数回调接口
     */
    public interface CountDownCallback {
        void onSuccess(CountDownAndQuesStatBean bean);

        void onFailure();
    }
}
