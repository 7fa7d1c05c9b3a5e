/*
 * Downloads one part of a subject's offline bank, page by page, on the download thread. run marks
 * the part LOADING and builds signed request parameters. It then loops: wait while paused, fetch a
 * page, decrypt and parse it, save it in one transaction, report progress and advance startRow. An
 * empty page marks the part finished and stores the run's start time as the next updateTime. No
 * response, a bad code, lost network or any exception reports failure instead. Subclasses supply
 * only the row count, the next row and the save step.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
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
 * 按页下载题库的一部分（知识点、试题）：取 memberapi + path，存入 BoxCacheManager，直到服务器返回空页。
 * 子类给出这一部分的名字、标志参数、地址、每页的行数与保存。
 */
abstract class PartDownloadTask<B> implements Runnable {
    /**
     * Config is read once per task. It supplies memberapi, platformsource and personal_key.
     */
    private final Properties properties;
    private final String subjectId;
    private final String majorId;
    /** 部分名（"point"、"question"），也是状态、广播与上次下载时间的键 */
    private final String part;
    private final String label;
    private final String flagName;
    private final String flag;
    private final String path;
    private final Class<B> beanClass;
    /** 服务器行号，从 1 开始，每页后移到该页的 endRow */
    private int startRow = 1;

    PartDownloadTask(String majorId, String subjectId, String part, String label, String flagName, String flag,
            String path, Class<B> beanClass) {
        this.majorId = majorId;
        this.subjectId = subjectId;
        this.part = part;
        this.label = label;
        this.flagName = flagName;
        this.flag = flag;
        this.path = path;
        this.beanClass = beanClass;
        properties = ConfigManager.getInstance().getProperties();
    }

    /** 一页的行数，0 表示已下完 */
    abstract int rowsOf(B bean);

    /** 下一页的起始行号 */
    abstract int endRowOf(B bean);

    /** 存一页（在事务内调用） */
    abstract void save(String subjectId, B bean);

    @Override
    public void run() {
        BoxCacheManager.getInstance().setTypeStatus(subjectId, part, DownloadStatus.LOADING);
        AppPreferences prefs = AppPreferences.getInstance();
        // The time is captured once, at the start. On success this value, not the finish time,
        // becomes the saved download date.
        String time = DateUtil.getCurrentTime();
        String userId = prefs.getUserId();
        String personalKey = properties.getProperty("personal_key");
        // 上次下完这一部分的时间，第一次为空
        String updateTime = prefs.getString(part + "_down_date" + subjectId, "");
        // ConcurrentHashMap rejects null values, so the user id, the config properties, the
        // version and the flag must all be non-null.
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("userID", userId);
        params.put("courseID", subjectId);
        params.put(flagName, flag);
        params.put("updateTime", updateTime);
        params.put("platformSource", properties.getProperty("platformsource"));
        params.put("version", AppInfoUtils.getVersionName(BaseApplication.getInstance()));
        params.put("time", time);
        params.put("ltime", PageExtra.getDeviceId());
        try {
            // The network is checked before every page and on every pause poll, so a lost
            // connection during a pause also ends in failure.
            while (NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                if (DownloadManager.getDispatcher().isPaused()) {
                    // The loop polls every 100 ms. An interrupt during the sleep lands in the
                    // catch and reports failure.
                    Thread.sleep(100);
                    continue;
                }
                // starRow is the parameter name exactly as sent. It changes on every page.
                params.put("starRow", startRow + "");
                // pkey is recomputed on every page because startRow is part of the hashed string.
                // The concatenation order is userId, subjectId, updateTime, startRow, flag,
                // personal_key, product id.
                params.put("pkey", HashUtils.hash(userId + subjectId + updateTime + startRow + flag
                        + personalKey + PageExtra.getProductId()));
                String url = StringUtils.buildUrl(properties.getProperty("memberapi") + path, params);
                Logger.log("checkdown", "下载" + label + "subjectId=" + subjectId + "url" + url);
                String res = HttpRequester.getInstance().get(url);
                // An empty body ends the part as failed, with no retry.
                if (StringUtils.isEmpty(res)) {
                    Logger.log("checkdown", "subjectId=" + subjectId + "**" + part + "-无响应");
                    DownloadNotifier.notifyFailure(majorId, subjectId, part);
                    return;
                }
                JSONObject jsonObject = new JSONObject(res);
                int code = jsonObject.optInt("code");
                // Only code 1 continues. optInt gives 0 when code is missing, so a response
                // without a code fails.
                if (code != 1) {
                    Logger.log("checkdown", "subjectId=" + subjectId + "**" + part + "-响应码出错 code=" + code);
                    DownloadNotifier.notifyFailure(majorId, subjectId, part);
                    return;
                }
                String paramValue = jsonObject.optString("paramValue");
                // paramValue holds encrypted JSON. An empty value is treated like an empty page,
                // which means the part is done.
                B bean = StringUtils.isEmpty(paramValue) ? null
                        : JsonParser.getGson().fromJson(ParamCrypto.decrypt(paramValue), beanClass);
                // The finish condition is a null bean or zero rows. For example, a page with 0
                // points saves the date, reports success and returns.
                if (bean == null || rowsOf(bean) == 0) {
                    Logger.log("checkdown", part + "-Finish");
                    // Example key: part point with subject 12 gives point_down_date12. Its value
                    // becomes the next run's updateTime.
                    prefs.putString(part + "_down_date" + subjectId, time);
                    DownloadNotifier.notifySuccess(majorId, subjectId, part);
                    return;
                }
                // The whole page is saved in one transaction. If save throws, commit is skipped,
                // endTransaction still runs in finally, and the catch below reports failure.
                BoxCacheManager.getInstance().beginTransaction();
                try {
                    save(subjectId, bean);
                    BoxCacheManager.getInstance().commitTransaction();
                } finally {
                    BoxCacheManager.getInstance().endTransaction();
                }
                // Progress is sent only after the commit, and it carries this page's row count.
                DownloadNotifier.notifyProgress(majorId, subjectId, part, rowsOf(bean));
                // Example: with startRow 1 and a server endRow of 101, the next request starts at
                // 101.
                startRow = endRowOf(bean);
            }
            // 网络断开
            DownloadNotifier.notifyFailure(majorId, subjectId, part);
        } catch (Exception e) {
            // Every exception, including a JSON or decrypt failure, ends the part as failed.
            Logger.log("checkdown", "subjectId=" + subjectId + "**" + part + "-捕获异常");
            e.printStackTrace();
            DownloadNotifier.notifyFailure(majorId, subjectId, part);
        }
    }
}
