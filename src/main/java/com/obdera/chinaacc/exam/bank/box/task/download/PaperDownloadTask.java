/*
 * Downloads one subject's papers of one kind, chosen by paperKey, page by page and stores each
 * page in the local cache. run marks that type LOADING and builds the parameter map once, then
 * loops while the network is up. On each pass it waits while paused, otherwise requests the page
 * at startRow, decrypts and parses it, saves it in a transaction, reports the page's paper count
 * times 100 and advances startRow to endRow. An empty page stores the finish time and reports
 * success; a bad code, an empty reply, a failed save, a lost network or an exception reports
 * failure.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownPaperBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadStatus;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.chinaacc.exam.bank.exam.http.HttpRequester;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 下载试卷的类
 * 
 * 
 */

public class PaperDownloadTask implements Runnable {
    private String majorId;
    private String subjectId;
    private String paperKey; // 用来区分试卷类型，值为"zPaperflag"或"mPaperflag"
    private String flag;
    /**
     * Starts at 1 and becomes each saved page's endRow.
     */
    private int startRow = 1;

    public PaperDownloadTask(String majorId, String subjectId, String flag,
                      String paperKey) {
        this.majorId = majorId;
        this.subjectId = subjectId;
        this.paperKey = paperKey;
        this.flag = flag;
    }

    @Override
    public void run() {
        BoxCacheManager.getInstance().setTypeStatus(subjectId, paperKey,
                DownloadStatus.LOADING);
        String version = AppInfoUtils.getVersionName(BaseApplication.getInstance());
        // Last finish time for this paper kind and subject under a key such as
        // "zPaperflagdown_paper_date" followed by the subject id; it is empty on the first run,
        // sent as updateTime and hashed into pkey.
        String time = AppPreferences.getInstance().getString(
                paperKey+"down_paper_date" + subjectId, "");
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("userID", PageExtra.getCourseId());
        params.put("courseID", subjectId);
        // The flag is sent under the paperKey name, so zPaper and mPaper tasks differ in this
        // parameter.
        params.put(paperKey, flag);
        params.put("updateTime", time);
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("time", DateUtil.getCurrentTime());
        params.put("ltime", PageExtra.getDeviceId());
        // 网络可用时循环下载
        try {
            while (com.obdera.frame.util.NetworkUtils.isNetworkAvailable(
                    BaseApplication.getInstance())) {
                if (DownloadManager.getDispatcher().isPaused()) {
                    Thread.sleep(100);
                } else {
                    params.put("starRow", startRow + "");
                    // Recomputed for each page because startRow is part of the hashed string;
                    // unlike the chapter task, the flag is not included.
                    String pkey = HashUtils.hash(PageExtra.getCourseId()
                            + subjectId + time + startRow
                            + ServerConfig.getPersonalKey() + PageExtra.getProductId());
                    params.put("pkey", pkey);
                    String res = HttpRequester.getInstance()
                            .get(ServerConfig.getMemberApi() + "/mobile/qzbank/version2.0/getPaperToDown.shtm", params);
                    if (!StringUtils.isEmpty(res)) {
                        JSONObject jsonObject = new JSONObject(res);
                        // optInt yields 0 when "code" is missing, which takes the failure branch
                        // instead of throwing.
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            String paperString=jsonObject.optString("paramValue");
                            String paper = ParamCrypto.decrypt(paperString);
                            DownPaperBean downPaperBean = JsonParser.getGson().fromJson(paper, DownPaperBean.class);
                            if (!StringUtils.isEmpty(paper) && !JsonParser.isListEmpty(downPaperBean.paperList)) {
                                // 数据库操作
                                if (DownloadManager.getDispatcher()
                                        .isPaused()) {// 暂停时等待
                                    Thread.sleep(100);
                                    continue;
                                }
                                // endTransaction in finally also runs before the early return in
                                // catch.
                                try {
                                    BoxCacheManager.getInstance()
                                            .beginTransaction();
                                    BoxCacheManager.getInstance().savePapers(
                                            subjectId, downPaperBean);
                                    BoxCacheManager.getInstance()
                                            .commitTransaction();
                                } catch (Exception e) {
                                    // The failure is notified and the task ends; the unsaved
                                    // page is neither counted nor passed.
                                    DownloadNotifier.notifyFailure(majorId,
                                            subjectId, paperKey);
                                    e.printStackTrace();
                                    return;
                                } finally {
                                    BoxCacheManager.getInstance()
                                            .endTransaction();
                                }

                                // Each paper counts as 100 to match the paper totals
                                // DownLoadService multiplies by 100; a page of 2 papers adds 200.
                                DownloadNotifier.notifyProgress(majorId,
                                        subjectId, paperKey,
                                        downPaperBean.paperList.size() * 100);
                                startRow = downPaperBean.endRow;
                                continue;
                            } else {
                                Logger.log("checkdown", paperKey
                                        + "-Finish");
                                // Unlike the chapter task, the stored time is taken at finish, not
                                // at start.
                                AppPreferences.getInstance().putString(
                                        paperKey+"down_paper_date" + subjectId,
                                        DateUtil.getCurrentTime());
                                DownloadNotifier.notifySuccess(majorId,
                                        subjectId, paperKey);
                                return;
                            }

                        } else {
                            // 服务器错误
                            Logger.log("checkdown",
                                    "paper-响应码出错 code=" + code);
                            DownloadNotifier.notifyFailure(majorId, subjectId,
                                    paperKey);
                            return;
                        }
                    } else {
                        Logger.log("checkdown", paperKey
                                + "-服务器无响应");
                        // 服务器无响应
                        DownloadNotifier.notifyFailure(majorId, subjectId,
                                paperKey);
                        return;
                    }
                }
            }
            // Reached only when the network check fails before or between pages.
            DownloadNotifier.notifyFailure(majorId, subjectId, paperKey);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("checkdown", paperKey + "失败-捕获异常");
            DownloadNotifier.notifyFailure(majorId, subjectId, paperKey);
        }
    }
}
