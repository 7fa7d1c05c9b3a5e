package com.obdera.chinaacc.exam.bank.box.task.download;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownPointBean;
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
 * 下载知识点的类：按页取 getPointToDown，存入 BoxCacheManager，直到服务器返回空页。
 */
public class PointDownloadTask implements Runnable {
    private Properties properties;
    private String subjectId;
    private String majorId;
    private String pointFlag;
    /** 服务器行号，从 1 开始，每页后移到该页的 endRow */
    private int startRow = 1;

    public PointDownloadTask(String majorId, String subjectId, String pointFlag) {
        this.majorId = majorId;
        this.subjectId = subjectId;
        this.pointFlag = pointFlag;
        properties = ConfigManager.getInstance().getProperties();
    }

    @Override
    public void run() {
        BoxCacheManager.getInstance().setTypeStatus(subjectId, "point", DownloadStatus.LOADING);
        AppPreferences prefs = AppPreferences.getInstance();
        String time = DateUtil.getCurrentTime();
        String userId = prefs.getUserId();
        String personalKey = properties.getProperty("personal_key");
        // 上次下完知识点的时间，第一次为空
        String updateTime = prefs.getString("point_down_date" + subjectId, "");
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("userID", userId);
        params.put("courseID", subjectId);
        params.put("pointflag", pointFlag);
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
                params.put("pkey", HashUtils.hash(userId + subjectId + updateTime + startRow + pointFlag
                        + personalKey + PageExtra.getProductId()));
                String url = StringUtils.buildUrl(properties.getProperty("memberapi")
                        + "/mobile/qzbank/version2.0/getPointToDown.shtm", params);
                Logger.log("checkdown", "下载知识点subjectId=" + subjectId + "url" + url);
                String res = HttpRequester.getInstance().get(url);
                if (StringUtils.isEmpty(res)) {
                    Logger.log("checkdown", "subjectId=" + subjectId + "**point-无响应");
                    DownloadNotifier.notifyFailure(majorId, subjectId, "point");
                    return;
                }
                JSONObject jsonObject = new JSONObject(res);
                int code = jsonObject.optInt("code");
                if (code != 1) {
                    Logger.log("checkdown", "subjectId=" + subjectId + "**point-响应码出错 code=" + code);
                    DownloadNotifier.notifyFailure(majorId, subjectId, "point");
                    return;
                }
                String paramValue = jsonObject.optString("paramValue");
                DownPointBean bean = StringUtils.isEmpty(paramValue) ? null
                        : JsonParser.getGson().fromJson(ParamCrypto.decrypt(paramValue), DownPointBean.class);
                if (bean == null || JsonParser.isListEmpty(bean.pointList)) {
                    Logger.log("checkdown", "point-Finish");
                    prefs.putString("point_down_date" + subjectId, time);
                    DownloadNotifier.notifySuccess(majorId, subjectId, "point");
                    return;
                }
                BoxCacheManager.getInstance().beginTransaction();
                try {
                    BoxCacheManager.getInstance().savePoints(subjectId, bean);
                    BoxCacheManager.getInstance().commitTransaction();
                } finally {
                    BoxCacheManager.getInstance().endTransaction();
                }
                DownloadNotifier.notifyProgress(majorId, subjectId, "point", bean.pointList.size());
                startRow = bean.endRow;
            }
            // 网络断开
            DownloadNotifier.notifyFailure(majorId, subjectId, "point");
        } catch (Exception e) {
            Logger.log("checkdown", "subjectId=" + subjectId + "**point-捕获异常");
            e.printStackTrace();
            DownloadNotifier.notifyFailure(majorId, subjectId, "point");
        }
    }
}
