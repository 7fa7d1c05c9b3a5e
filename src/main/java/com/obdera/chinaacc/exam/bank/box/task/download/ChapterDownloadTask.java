/*
 * Downloads one subject's chapter data page by page from the member API and stores each page in
 * the local cache. run marks the chapter type LOADING and builds the parameter map once. It then
 * loops while the network is up: it waits while the dispatcher is paused, otherwise requests the
 * page starting at startRow, saves it inside a cache transaction, reports its size through
 * DownloadNotifier and moves startRow to the page's endRow. An empty page ends the task with
 * success and stores the request time; a bad code, an empty reply, a lost network or any exception
 * ends it with failure.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownChapterBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadStatus;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.chinaacc.exam.bank.exam.http.HttpRequester;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 下载章节的类
 *
 */

public class ChapterDownloadTask implements Runnable {
    private Properties properties;
    private String subjectId;
    private String majorId;
    private String chapterFlag;
    /**
     * Row the next page request starts from; it begins at 1 and is replaced by each saved page's
     * endRow, so the position in the chapter list lives only in this instance.
     */
    private int startRow = 1;

    private AppPreferences prefs;

    public ChapterDownloadTask(String majorId, String subjectId,
                               String chapterFlag) {
        this.subjectId = subjectId;
        this.majorId = majorId;
        this.chapterFlag = chapterFlag;
        properties = ConfigManager.getInstance().getProperties();
        prefs = AppPreferences.getInstance();
    }

    @Override
    public void run() {
        BoxCacheManager.getInstance().setTypeStatus(subjectId,
                "chapter", DownloadStatus.LOADING);
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        // Captured once before the loop, sent with every page and stored on success, so the next
        // run's updateTime is the start of this run, not its end.
        String time = DateUtil.getCurrentTime();
        String ltime = PageExtra.getDeviceId();
        String personalKey = properties.getProperty("personal_key");
        String userId = AppPreferences.getInstance().getUserId();
        String personalId = PageExtra.getProductId();
        // Time of the last completed chapter download for this subject, or empty on the first run;
        // it is sent as updateTime and hashed into pkey.
        String updateTime = prefs.getString("subjectId" + subjectId, "");
        String platFormSource = properties.getProperty("platformsource");
        String appVersion = AppInfoUtils.getVersionName(BaseApplication.getInstance());

        params.put("userID", userId);
        params.put("courseID", subjectId);
        params.put("chapterflag", chapterFlag);
        params.put("updateTime", updateTime);
        params.put("platformSource", platFormSource);
        params.put("version", appVersion);
        params.put("time", time);
        params.put("ltime", ltime);

        try {
            // The loop ends normally only through a return inside it; if the network drops before
            // or between pages, control falls through to the failure notice after the loop.
            while (com.obdera.frame.util.NetworkUtils.isNetworkAvailable(
                    BaseApplication.getInstance())) {
                if (DownloadManager.getDispatcher().isPaused()) {
                    // Polls every 100 ms while paused; no request is sent and startRow does not
                    // move, so the same page is fetched after resume.
                    Thread.sleep(100);
                } else {
                    params.put("starRow", startRow + "");
                    // Recomputed for each page because startRow is part of the hashed string; with
                    // startRow 51 the input is userId, subjectId, updateTime, "51", chapterFlag,
                    // personalKey and personalId joined in that order.
                    String pkey = HashUtils.hash(userId + subjectId + updateTime
                            + startRow + chapterFlag + personalKey + personalId);
                    params.put("pkey", pkey);
                    String url = StringUtils.buildUrl(properties.getProperty("memberapi")
                            + "/mobile/qzbank/version2.0/getChapterToDown.shtm", params);

                    Logger.log("checkdown", "下载章节subjectId="
                            + subjectId + "url" + url);
                    String res = HttpRequester.getInstance()
                            .get(url);

                    if (!StringUtils.isEmpty(res)) {
                        JSONObject jsonObject = new JSONObject(res);
                        // getInt throws when "code" is absent, which lands in the outer catch and
                        // reports failure.
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            String paramValue = jsonObject.optString("paramValue");
                            DownChapterBean downChapterBean = parseChapterBean(ParamCrypto.decrypt(paramValue));
                            // 正常返回状态
                            if (!StringUtils.isEmpty(paramValue)
                                    && !JsonParser.isListEmpty(downChapterBean.chapterList)) {
                                // A failed save is rolled back and reaches the outer catch, which
                                // reports the failure; the page is neither counted nor passed.
                                try {
                                    BoxCacheManager.getInstance()
                                            .beginTransaction();
                                    BoxCacheManager.getInstance().saveChapters(
                                            subjectId, downChapterBean);
                                    BoxCacheManager.getInstance()
                                            .commitTransaction();
                                } finally {
                                    BoxCacheManager.getInstance()
                                            .endTransaction();

                                }
                                // Progress is reported as the number of chapters in this page;
                                // ProgressUpdater adds it to the subject's done count.
                                DownloadNotifier.notifyProgress(majorId,
                                        subjectId, "chapter", downChapterBean.chapterList.size());
                                // Example: a page requested from startRow 1 that returns endRow 51
                                // makes the next request start at 51.
                                startRow = downChapterBean.endRow;

                            } else {
                                // A code-1 reply whose payload is empty or holds no chapters marks
                                // the end of the list.
                                Logger.log("checkdown",
                                        "chapter-Finish");
                                DownloadNotifier.notifySuccess(majorId,
                                        subjectId, "chapter");
                                // Stored only on success, so a failed run sends the previous
                                // updateTime again next time.
                                prefs.putString("subjectId" + subjectId,
                                        time);
                                return;// 下载完成的正常返回值
                            }
                        } else {
                            Logger.log("checkdown", "subjectId="
                                    + subjectId + "**chapter-响应码出错 code="
                                    + code);
                            DownloadNotifier.notifyFailure(majorId, subjectId,
                                    "chapter");
                            return;// 服务器异常
                        }
                    } else {
                        Logger.log("checkdown", "subjectId="
                                + subjectId + "**chapter-无响应");
                        DownloadNotifier.notifyFailure(majorId, subjectId,
                                "chapter");
                        return;// 服务器无响应
                    }

                }
            }
            // Reached only when the network check fails, either before the first page or between
            // pages.
            DownloadNotifier.notifyFailure(majorId, subjectId,
                    "chapter");
            // 网路状态错误
        } catch (Exception e) {
            Logger.log("checkdown", "subjectId=" + subjectId
                    + "**chapter-捕获异常");
            e.printStackTrace();
            DownloadNotifier.notifyFailure(majorId, subjectId,
                    "chapter");
        }
    }

    private DownChapterBean parseChapterBean(String value) {
        return JsonParser.getGson().fromJson(value, DownChapterBean.class);
    }

}
