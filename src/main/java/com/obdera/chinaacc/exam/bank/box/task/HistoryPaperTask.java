/*
 * Loads one page of the user's finished-paper history for the current subject and stores it
 * locally. setRange chooses the rows (0 to 50 by default), and doRequest then signs and queues the
 * request. HistoryPaperResponseListener parses the reply with parseBean, calls onSuccess for code
 * 1 and then saveBean, which hands the rows to SaveHistoryPaperRunnable on DownloadManager's
 * executor. HistoryPaperErrorListener turns Volley failures into onFailure.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.AsyncRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.chinaacc.exam.bank.box.entity.HisAnswerBean;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class HistoryPaperTask extends AsyncRequest {
    /**
     * url and request hold the most recently built request, and each doRequest call overwrites
     * both.
     */
    private String url;
    private StringRequest request;
    private int fromRow;
    private int toRow;
    HistoryPaperCallback callback;
    private RequestQueue requestQueue;
    private Properties configProps;

    public HistoryPaperTask(Context context, HistoryPaperCallback callback) {
        super(false);
        this.context = context;
        this.fromRow = 0;
        this.toRow = 50;
        this.callback = callback;
        configProps = ConfigManager.getInstance().getProperties();
        requestQueue = BaseApplication.getInstance().getRequestQueue();
    }


    public interface HistoryPaperCallback {
        void onSuccess(HisAnswerBean bean);

        void onFailure();
    }


    /**
     * The bounds are sent as given. For example, setRange(50, 100) sends fromRow=50 and toRow=100.
     * The values are read inside doRequest, so this must be called before it to take effect.
     */
    public void setRange(int fromRow,int toRow){
       this.fromRow = fromRow;
        this.toRow = toRow;
    }


    @Override
    public void doRequest(RequestQueue queue) {
        if (NetworkUtils.isConnected(context)) {
            Map<String, String> params = new ConcurrentHashMap<String, String>();
            String time = DateUtil.getTime();
            String ltime = PageExtra.getDeviceId();
            String personalKey = configProps.getProperty("personal_key");
            String uid = AppPreferences.getInstance().getUserId();
            // The parts are hashed in this order: uid, subject, platformsource, version, time,
            // personal_key and product id. fromRow and toRow are sent as parameters but are not
            // part of the hash.
            String pkey = uid + AppPreferences.getInstance().getSubjectId() + configProps.getProperty("platformsource") + AppInfoUtils.getVersionName(context)
                    + time + personalKey + PageExtra.getProductId();
            params.put("pkey", HashUtils.hash(pkey));
            params.put("time", time);
            params.put("platformSource", configProps.getProperty("platformsource"));
            params.put("version", AppInfoUtils.getVersionName(context));
            params.put("userID", uid);
            params.put("courseID", AppPreferences.getInstance().getSubjectId());
            params.put("ltime", ltime);
            params.put("fromRow", fromRow + "");
            params.put("toRow", toRow + "");

            url = configProps.getProperty("memberapi")
                    + "/mobile/qzbank/version2.0/getHistoryPaperList.shtm";
            url = StringUtils.buildUrl(url, params);
            Logger.info("url", url);
            request = new StringRequest(url, new HistoryPaperResponseListener(this), new HistoryPaperErrorListener(this));
            // The request goes to the application's shared queue from the constructor, not to the
            // queue argument.
            requestQueue.add(request);
        }else{
            ToastUtils.showToast(context, "网络连接失败，请联网重试!");
            // When offline, a toast appears, then onFailure runs on the calling thread, and no
            // request is made.
            callback.onFailure();
        }
    }

    /**
     * Rows are written on DownloadManager's executor, so they land after this returns and after
     * onSuccess has already run.
     */
    synchronized void saveBean(HisAnswerBean bean) {
        DownloadManager.getInstance()
                .execute(new SaveHistoryPaperRunnable(this,bean));

    }

    HisAnswerBean parseBean(String str) {
        return JsonParser.fromJson(str, HisAnswerBean.class);
    }

}
