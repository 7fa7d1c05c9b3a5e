/*
 * Syncs the user's wrong-answer and favourite questions for the current subject and broadcasts
 * their local counts. Each intent first pauses downloads. It then either pages both lists from the
 * server into HonorManager or just broadcasts the cached counts; the cached path runs when
 * offline, when blocked, or when a sync succeeded within the last four hours. Any broadcast with
 * an OK status resumes downloads. Preferences tie runs together: each list's update time is sent
 * as updateTime, and a per-subject sync stamp is read by isSyncExpired.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.app.IntentService;
import android.content.Intent;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.frame.util.TimeFormatter;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.ErrorQuesInfos;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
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
 * 向服务器请求获取错题收藏，然后广播数量
 * 
 */
public class GetErrorCollectService extends IntentService {

    /**
     * Action of every broadcast sent here; receivers read EXTRA_COUNTS and EXTRA_STATUS.
     */
    public static final String ACTION_ERROR_FAV = "com.obdera.chinaacc.exam.bank.box.efav";

    /**
     * Status values tell receivers which list a count belongs to and whether its sync succeeded.
     * The cached path reports both OK codes.
     */
    public static final int RESULT_ERROR_OK = 0x100;
    public static final int RESULT_ERROR_FAILED = 0x101;

    public static final int RESULT_COLLECT_OK = 0x200;
    public static final int RESULT_COLLECT_FAILED = 0x201;
    
    public static final String EXTRA_COUNTS = "counts";
    public static final String EXTRA_STATUS = "status";
    
    /**
     * 60*60*1000*4 = 14,400,000 ms, four hours, small enough for int arithmetic before widening to
     * long.
     */
    private static final long CACHE_EXPIRE_MS = 60 * 60 * 1000 * 4;

    /**
     * Paging cursors sent as starRow: 1, then 101, 201 and so on, as each page adds 100. A cursor
     * is reset to 1 when its list finishes successfully.
     */
    private int errorStartRow = 1;
    private int collectStartRow = 1;

    private AppPreferences prefs;
    private Properties configProps;

    public GetErrorCollectService() {
        super("getcollect");
        prefs = AppPreferences.getInstance();
        configProps = ConfigManager.getInstance().getProperties();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Paused before any check, so downloads stay paused until some broadcast carries an OK
        // status.
        DownloadManager.getInstance().pauseDownloads();
        if (NetworkUtils.isConnected(this) && isSyncExpired()
                && !ToastUtil.shouldBlock(this, false)) {
            syncQuestions();// 网络连接且时间过期：去服务器去取题
        } else {            
            broadcastCachedCounts();// 不过期或者没有网络则用本地缓存
        }
    }

    /**
     * 同步错题和收藏
     */
    private void syncQuestions() {
        String pkey;
        // 获取错题
        Map<String, String> paramsMap = new ConcurrentHashMap<String, String>();
        String id = prefs.getSubjectId();
        // Captured once before paging, so both lists store this same moment as their update time
        // on success.
        String time = TimeFormatter.getCurrentTime();//获取时间
        String logStr = PageExtra.getDeviceId();
        
        String personKey = configProps.getProperty("personal_key");
        String uid = prefs.getUid();
        String productId = PageExtra.getProductId();
        // One pkey, built from uid, subject id, personal key and productId without the time, is
        // sent unchanged for every page of both lists.
        pkey = HashUtils.sign(uid + id + personKey + productId);
        String platformSource = configProps.getProperty("platformsource");
        String version = AppInfoUtils.getVersionName(BaseApplication.getInstance());
        // Empty on a first sync for this user and subject.
        String updateTime = prefs.getString("errorsave" + uid + "subjectId" + id, "");

        paramsMap.put("userID", uid);
        paramsMap.put("courseID", id);
        // flag 1 requests the wrong-answer list; the collection pass sends 0 to the same endpoint.
        paramsMap.put("flag", "1");
        paramsMap.put("updateTime", updateTime);// 上次同步时间
        paramsMap.put("platformSource", platformSource);
        paramsMap.put("version", version);
        paramsMap.put("time", time);//加入时间戳
        paramsMap.put("ltime", logStr);//加入自定义设备号
        paramsMap.put("pkey", pkey);//加入约定密钥
        try {
            // Loops until a terminal case. An empty body, or a code other than 1, broadcasts
            // failure and breaks. An empty paramValue ends paging as success. Any exception leaves
            // through the catch.
            do {
                paramsMap.put("starRow", errorStartRow + "");
                String url = StringUtils.buildUrl(configProps.getProperty("memberapi") +
                                  "/mobile/qzbank/version2.0/getErrorOrFavQuesInfo.shtm", paramsMap);
                String res = HttpRequester.getInstance().get(url);
                if (StringUtils.isEmpty(res)) {
                    broadcastCount(RESULT_ERROR_FAILED, "error_ques");
                    break;
                } else {
                    JSONObject json = new JSONObject(res);
                    // optInt gives 0 when code is missing, which counts as failure. optString
                    // gives an empty string when paramValue is missing, which together with code 1
                    // ends paging as success.
                    int code = json.optInt("code");
                    String result = json.optString("paramValue");
                    Logger.info("getDetailFromNet", "code = " + code + ", result = " + result);
                    if (code != 1) {
                        broadcastCount(RESULT_ERROR_FAILED, "error_ques");
                        break;
                    }
                    // An empty page is the end marker. Only in this branch are the update time and
                    // sync stamp written and the cursor reset.
                    if (StringUtils.isEmpty(result)) {
                        prefs.putString("errorsave" + uid + "subjectId" + id, time);
                        int counts = HonorManager.getInstance().getCount(uid, id, "error_ques");
                        broadcastResult(counts, RESULT_ERROR_OK);//广播结果
                        // isSyncExpired reads this stamp, so either list succeeding refreshes it.
                        prefs.putLong(prefs.getKeyPrefix() + "status" + prefs.getSubjectId(),
                                System.currentTimeMillis());
                        errorStartRow = 1;
                        break;
                    }
                    // paramValue is decrypted by ParamCrypto before Gson parsing. A parse failure
                    // throws JsonSyntaxException, which the catch below turns into a failed sync.
                    String deText = ParamCrypto.decrypt(result);
                    ErrorQuesInfos errorQuesInfos = JsonParser.getGson().fromJson(deText,
                            ErrorQuesInfos.class);
                    errorStartRow += 100;
                    storeQuestions(errorQuesInfos, "error_ques");
                }
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure broadcast still carries the local count, so receivers get a number
            // either way.
            broadcastCount(RESULT_ERROR_FAILED, "error_ques");
        }
        // 获取收藏
        paramsMap.clear();
        // The collection pass runs whatever the outcome of the error pass. The map was cleared, so
        // starRow is set again inside the loop.
        String collectUpdateTime = prefs.getString(
                "collectsave" + uid + "subjectId" + id, "");
        paramsMap.put("userID", uid);
        paramsMap.put("courseID", id);
        paramsMap.put("flag", "0");
        paramsMap.put("updateTime", collectUpdateTime);
        paramsMap.put("platformSource", platformSource);
        paramsMap.put("version", version);
        paramsMap.put("time", time);//加入时间戳
        paramsMap.put("ltime", logStr);//加入自定义设备号
        paramsMap.put("pkey", pkey);//加入约定密钥
        try {
            do {

                paramsMap.put("starRow", collectStartRow + "");
                String url = StringUtils
                        .buildUrl(configProps.getProperty("memberapi") +
                                   "/mobile/qzbank/version2.0/getErrorOrFavQuesInfo.shtm",
                           paramsMap);
                String res = HttpRequester.getInstance().get(url);
                Logger.debug("response", res);
                if (StringUtils.isEmpty(res)) {
                    broadcastCount(RESULT_COLLECT_FAILED, "collect_ques");
                    break;
                } else {
                    JSONObject json = new JSONObject(res);
                    int code = json.optInt("code");
                    String result = json.optString("paramValue");
                    if (code != 1) {
                        broadcastCount(RESULT_COLLECT_FAILED, "collect_ques");
                        break;
                    }
                    if (StringUtils.isEmpty(result)) {
                        prefs.putString("collectsave" + uid + "subjectId" + id, time);
                        int counts = HonorManager.getInstance().getCount(uid, id, "collect_ques");
                        broadcastResult(counts, RESULT_COLLECT_OK);
                        prefs.putLong(prefs.getKeyPrefix() + "status" + prefs.getSubjectId(),
                                System.currentTimeMillis());
                        collectStartRow = 1;
                        break;
                    }
                    String deText = ParamCrypto.decrypt(result);
                    ErrorQuesInfos collectQuesInfos = JsonParser.getGson().fromJson(deText,
                            ErrorQuesInfos.class);
                    storeQuestions(collectQuesInfos, "collect_ques");
                    collectStartRow += 100;
                }
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
            broadcastCount(RESULT_COLLECT_FAILED, "collect_ques");
        }
    }

    /**
     * 获取缓存的题目数量
     */
    private void broadcastCachedCounts() {
        // Both counts are sent with OK statuses although nothing was fetched. Receivers cannot
        // tell cached counts from fresh ones by status.
        int errorCounts = HonorManager.getInstance().getCount(prefs.getUid(), prefs.getSubjectId(), "error_ques");
        broadcastResult(errorCounts, RESULT_ERROR_OK);
        int collectCounts = HonorManager.getInstance().getCount(prefs.getUid(), prefs.getSubjectId(), "collect_ques");
        broadcastResult(collectCounts, RESULT_COLLECT_OK);
    }

    /**
     * 广播本地缓存的题目数量及给定状态
     */
    private void broadcastCount(int status, String flag) {
        // Counts stored rows for the given flag, "error_ques" or "collect_ques", under the current
        // uid and subject.
        int counts = HonorManager.getInstance().getCount(prefs.getUid(), prefs.getSubjectId(), flag);
        broadcastResult(counts, status);
    }

    /**
     * 更新总数
     */
    private void broadcastResult(int counts, int status) {
        Intent intent = new Intent(ACTION_ERROR_FAV);
        intent.putExtra(EXTRA_COUNTS, counts);
        intent.putExtra(EXTRA_STATUS, status);
        sendBroadcast(intent);
        // Called up to twice per run (errors, then collections), so resumeDownloads() may run twice.
        if(status == RESULT_COLLECT_OK || status == RESULT_ERROR_OK){
        	// 只要错题和收藏有一个成功则开始下载
        	DownloadManager.getInstance().resumeDownloads();
        }
    }

    /**
     * Saves one decoded page under the current uid and subject with the list's flag.
     */
    private void storeQuestions(ErrorQuesInfos errorQuesInfos, String flag) {
        HonorManager.getInstance()
                .saveQuestions(prefs.getUid(), prefs.getSubjectId(), flag,
                        errorQuesInfos);
    }

    // 判断是否过期
    private boolean isSyncExpired() {
        // Example: with no stamp stored, the default 0 makes the difference the whole current
        // epoch time, far above 14,400,000, so a first run syncs. A stamp three hours old gives
        // 10,800,000, so the cache is used.
        long lastSyncTime = AppPreferences
                .getInstance().getLong(
                        prefs.getKeyPrefix() + "status" + prefs.getSubjectId(), 0);
        return (System.currentTimeMillis() - lastSyncTime) > CACHE_EXPIRE_MS;
    }
}
