/*
 * Submits a finished exam paper's answer history to the server and lets
 * PaperSubmitResponseListener apply the result. The constructor takes the user ID from the paper,
 * so the paper must be non-null. doRequest checks connectivity, builds a hashed and encrypted
 * payload, and queues a POST. The listener reads paper, papers, userId and callback from this task
 * and writes paperScoreId back.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obdera.chinaacc.exam.bank.app.request.ParamsStringRequest;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.chinaacc.exam.bank.app.request.AsyncRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.exam.entity.ExamPaper;
import com.obdera.chinaacc.exam.bank.exam.entity.PointScore;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.ToastUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaperSubmitTask extends AsyncRequest {

    ExamPaper paper;
    /**
     * Cached papers that are deleted once a reply brings at least one point score; may be null.
     */
    List<ExamPaper> papers;
    String paperScoreId;
    String userId;
    private String questionHistory;

    /**
     * Returns null until a successful reply carrying pointScoreList has been processed.
     */
    public String getPaperScoreId() {
        return paperScoreId;
    }

    public PaperSubmitTask(Context context, ExamPaper paper, String questionHistory, List<ExamPaper> papers, PaperSubmitCallback callback, boolean openThread) {
        super(openThread);
        this.context = context;
        this.paper = paper;
        this.userId = paper.getUserId();
        this.questionHistory = questionHistory;
        this.papers = papers;
        this.callback = callback;
    }

    PaperSubmitCallback callback;

    @Override
    public void doRequest(RequestQueue requestQueue) {

        // 有网络情况
        if (NetworkUtils.isConnected(context)) {

            // 密钥
            String pkey;
            String url = ServerConfig.getBaseUrl() + "/mobile/qzbank/version2.0/savePaperView.shtm";
            PaperSubmitResponseListener listener = new PaperSubmitResponseListener(this);
            // A network failure reaches the callback as a failure through PaperSubmitErrorListener.
            ParamsStringRequest request = new ParamsStringRequest(Request.Method.POST, url, listener,
                    new PaperSubmitErrorListener(this));
            try {
                Map<String, String> map = request.getParams();
                String time = DateUtil.getTime();
                // Unlike the payload, the hash leaves out the time; it covers user ID, course ID,
                // platform source, the server key and the product ID, in that order.
                pkey = HashUtils.hash(paper.getUserId() + paper.getCourseId()
                        + ServerConfig.getPlatformSource() + ServerConfig.getKey()
                        + PageExtra.getProductId());
                String encryption = "";
                try {
                    JSONObject encryptionObj = new JSONObject();
                    encryptionObj.put("pkey", pkey);
                    encryptionObj.put("userID", userId);
                    encryptionObj.put("courseID", paper.getCourseId());
                    // questionHistory must parse as a JSON array; otherwise the inner catch leaves
                    // encryption empty and the request still goes out with an empty paramValue.
                    encryptionObj.put("quesitonHis", new JSONArray(questionHistory));
                    encryptionObj.put("platformSource", ServerConfig.getPlatformSource());
                    encryptionObj.put("version", AppInfoUtils.getVersionName(context));
                    encryptionObj.put("time", time);
                    encryptionObj.put("ltime", PageExtra.getDeviceId());
                    encryption = ParamCrypto.encrypt(encryptionObj.toString());
                }catch (Exception e) {
                    e.printStackTrace();
                    encryption = "";
                }
                map.put("paramValue",encryption);
                Logger.info("dmh", "交卷接口：" + DisplayUtils.buildUrl(url, map));
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
            requestQueue.add(request);
        } else// 无网络情况
        {
            ToastUtils.showToast(context, "网络连接失败，请联网重试!");
        }
    }

    public static interface PaperSubmitCallback {

        /**
         * isPart is true only for the paperScoreList result. list is non-null only for the
         * pointScoreList result. code is the server's "code" string.
         */
        void onResult(String code, boolean isPart, String message, List<PointScore> list);
    }
}
