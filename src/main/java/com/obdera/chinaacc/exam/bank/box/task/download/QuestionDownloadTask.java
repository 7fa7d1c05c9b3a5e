package com.obdera.chinaacc.exam.bank.box.task.download;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownQuestionBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadStatus;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.chinaacc.exam.bank.exam.http.HttpRequester;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 下载试题的类：按页取 getQuestionToDown，存入 BoxCacheManager，直到服务器返回空页。
 */
public class QuestionDownloadTask implements Runnable {
    private Properties properties;
    private String subjectId;
    private String majorId;
    private String quesFlag;
    /** 服务器行号，从 1 开始，每页后移到该页的 endRow */
    private int startRow = 1;

    public QuestionDownloadTask(String majorId, String subjectId, String quesFlag) {
        this.majorId = majorId;
        this.subjectId = subjectId;
        this.quesFlag = quesFlag;
        properties = ConfigManager.getInstance().getProperties();
    }

    @Override
    public void run() {
        BoxCacheManager.getInstance().setTypeStatus(subjectId, "question", DownloadStatus.LOADING);
        AppPreferences prefs = AppPreferences.getInstance();
        String time = DateUtil.getCurrentTime();
        String userId = prefs.getUserId();
        String personalKey = properties.getProperty("personal_key");
        // 上次下完试题的时间，第一次为空
        String updateTime = prefs.getString("question_down_date" + subjectId, "");
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("userID", userId);
        params.put("courseID", subjectId);
        params.put("quesflag", quesFlag);
        params.put("updateTime", updateTime);
        params.put("platformSource", properties.getProperty("platformsource"));
        params.put("version", AppInfoUtils.getVersionName(BaseApplication.getInstance()));
        params.put("time", time);
        params.put("ltime", PageExtra.getDeviceId());
        try {
            while (NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                if (DownloadManager2.getDispatcher().isPaused()) {
                    Thread.sleep(100);
                    continue;
                }
                params.put("starRow", startRow + "");
                params.put("pkey", HashUtils.hash(userId + subjectId + updateTime + startRow + quesFlag
                        + personalKey + PageExtra.getProductId()));
                String url = StringUtils.buildUrl(properties.getProperty("memberapi")
                        + "/mobile/qzbank/version2.0/getQuestionToDown.shtm", params);
                Logger.log("checkdown", "下载试题subjectId=" + subjectId + "url" + url);
                String res = HttpRequester.getInstance().get(url);
                if (StringUtils.isEmpty(res)) {
                    Logger.log("checkdown", "subjectId=" + subjectId + "**question-无响应");
                    DownloadNotifier.notifyFailure(majorId, subjectId, "question");
                    return;
                }
                JSONObject jsonObject = new JSONObject(res);
                int code = jsonObject.optInt("code");
                if (code != 1) {
                    Logger.log("checkdown", "subjectId=" + subjectId + "**question-响应码出错 code=" + code);
                    DownloadNotifier.notifyFailure(majorId, subjectId, "question");
                    return;
                }
                String paramValue = jsonObject.optString("paramValue");
                DownQuestionBean bean = StringUtils.isEmpty(paramValue) ? null
                        : JsonParser.getGson().fromJson(ParamCrypto.decrypt(paramValue), DownQuestionBean.class);
                if (bean == null || JsonParser.isListEmpty(bean.questionList)) {
                    Logger.log("checkdown", "question-Finish");
                    prefs.putString("question_down_date" + subjectId, time);
                    DownloadNotifier.notifySuccess(majorId, subjectId, "question");
                    return;
                }
                BoxCacheManager.getInstance().beginTransaction();
                try {
                    BoxCacheManager.getInstance().saveQuestions(subjectId, bean);
                    BoxCacheManager.getInstance().commitTransaction();
                } finally {
                    BoxCacheManager.getInstance().endTransaction();
                }
                DownloadNotifier.notifyProgress(majorId, subjectId, "question", bean.questionList.size());
                startRow = bean.endRow;
            }
            // 网络断开
            DownloadNotifier.notifyFailure(majorId, subjectId, "question");
        } catch (Exception e) {
            Logger.log("checkdown", "subjectId=" + subjectId + "**question-捕获异常");
            e.printStackTrace();
            DownloadNotifier.notifyFailure(majorId, subjectId, "question");
        }
    }
}
