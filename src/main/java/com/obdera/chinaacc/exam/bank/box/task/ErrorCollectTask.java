/*
 * Fetches the user's wrong-answer list (flag "1") or favourites list for the current subject and
 * mirrors its chapter and point entries into qz_fav_error_count. doRequest signs and queues the
 * request. ErrorCollectResponseListener parses the reply with parseBean, calls onResult, and then
 * calls showResult, which shows a toast for an empty list and starts a SaveErrorCollectThread
 * running saveRecords. saveRecords picks the error or collect writer by flag. Each writer works
 * inside one transaction and writes one chapter row (pointId null) per chapter plus one row per
 * point, updating a row where one matches and inserting otherwise.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.AsyncRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.chinaacc.exam.bank.box.entity.ChapterInfo;
import com.obdera.chinaacc.exam.bank.box.entity.Collect_ErrorInfo;
import com.obdera.chinaacc.exam.bank.box.entity.PointerInfo;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 收藏和错题任务
 * flag 1为错题2为收藏
 */
public class ErrorCollectTask extends AsyncRequest {

    /**
     * Read by both listeners, and each of them skips it when it is null.
     */
    ErrorCollectCallback callback;
    /**
     * Sent as the flag parameter and also used to pick the writer. showResult shows its toast only
     * for "1" or "2", while saveRecords treats every value other than "1" as collect.
     */
    private String flag;
    private RequestQueue requestQueue;
    private HonorManager honorManager;
    private Properties configProps;
    private AppPreferences prefs;

    public ErrorCollectTask(Context context, String flag, ErrorCollectCallback callback) {
        super(false);
        this.context = context;
        this.flag = flag;
        this.callback = callback;
        honorManager = HonorManager.getInstance();
        configProps = ConfigManager.getInstance().getProperties();
        requestQueue = BaseApplication.getInstance().getRequestQueue();
        prefs = AppPreferences.getInstance();
    }

    @Override
    public void doRequest(RequestQueue queue) {
        if (isNetworkAvailable(context)) {
            Map<String, String> params = new ConcurrentHashMap<String, String>();
            String time = DateUtil.getTime();
            String ltime = PageExtra.getDeviceId();
            // pkey hashes userId, subjectId, platformsource, app version, time, personal_key and
            // product id in this order. The same time string is sent as the time parameter, so
            // both come from one DateUtil.getTime() call.
            String pkey = prefs.getUserId()
                    + prefs.getSubjectId()
                    + configProps.getProperty("platformsource")
                    + AppInfoUtils.getVersionName(context)
                    + time
                    + configProps.getProperty("personal_key")
                    + PageExtra.getProductId();
            params.put("pkey", HashUtils.hash(pkey));
            params.put("userID", prefs.getUserId());
            params.put("platformSource", configProps.getProperty("platformsource"));
            params.put("flag", flag);
            params.put("time", time);
            params.put("courseID", prefs.getSubjectId());
            params.put("ltime", ltime);
            params.put("version", AppInfoUtils.getVersionName(context));

            String url = configProps.getProperty("memberapi")
                    + "/mobile/qzbank/version2.0/getErrorOrCollectQue.shtm";
            url = StringUtils.buildUrl(url, params);
            Logger.debug("url", url);
            // The response listener logs the elapsed milliseconds from this stamp; for example, a
            // start of 1000 and a reply at 1350 logs 350.
            final long start = System.currentTimeMillis();
            StringRequest request = new StringRequest(url, new ErrorCollectResponseListener(this,start), new ErrorCollectErrorListener(this));
            // The request goes to the application's shared queue taken in the constructor, not to
            // the queue argument.
            requestQueue.add(request);
        }else{
            // When offline, a toast appears and onError runs at once on the calling thread, with
            // no request made.
            ToastUtils.showToast(context, "网络连接失败，请联网重试!");
            callback.onError();
        }

    }

    /**
     * Runs on the thread that delivered the response. For example, flag "1" with a null or empty
     * errorQueList shows the no-records toast, yet the save thread is still started.
     */
    synchronized protected void showResult(String response, Collect_ErrorInfo bean) {
        if ("1".equals(flag)) {
            if (bean.errorQueList == null || bean.errorQueList.size() == 0) {
                ToastUtils.showToast(context, "暂时没有记录！");
            }
        } else if ("2".equals(flag)) {
            if (bean.collectQueList == null || bean.collectQueList.size() == 0) {
                ToastUtils.showToast(context, "暂时没有记录！");
            }
        }
        // The database writes run on a new thread. onResult has already returned by then, so the
        // rows may not yet be in the table when the caller reads it.
        new SaveErrorCollectThread(this, response, bean).start();
    }

    /**
     * Synchronized on the task, so two save threads started for the same task write one after the
     * other.
     */
    synchronized final void saveRecords(String response, Collect_ErrorInfo bean) {
        if ("1".equals(flag)) {
            saveErrorRecords(response, bean);
        } else {
            saveCollectRecords(response, bean);
        }
    }

    /**
     * The delete first clears all of the user's collect_ques rows, so chapters and points missing
     * from this reply disappear. The loop then writes the current list, and all of it sits inside
     * one transaction.
     */
    private void saveCollectRecords(String response, Collect_ErrorInfo bean) {
        String userId = prefs.getUserId();

        try {
            honorManager.beginTransaction();
            honorManager.delete("qz_fav_error_count", "userId=?and type=?",new String[]{userId,"collect_ques"});
            ChapterInfo chapterInfo;
            PointerInfo pointerInfo;
            ContentValues cv = new ContentValues();
            ContentValues cv2 = new ContentValues();
            for (int i = 0; i < bean.collectQueList.size(); i++) {
                chapterInfo = bean.collectQueList.get(i);
                cv.clear();
                cv.put("userId", userId);
                cv.put("chapterId", chapterInfo.chapterID);
                cv.put("chapterName", chapterInfo.chapterName);
                cv.put("type", "collect_ques");
                // 先更新已存在的章节记录，未更新到时插入
                int sqlUpdateChapter = honorManager.update("qz_fav_error_count", cv,
                        "userId =? and chapterId =? and type =? and pointId is null",
                        new String[]{userId, chapterInfo.chapterID,
                                "collect_ques"});
                // Chapter rows are those whose pointId is null, so this update cannot touch a
                // point row of the same chapter. cv carries no pointId, so the inserted row is a
                // chapter row.
                if (sqlUpdateChapter == 0) {
                    honorManager.insert("qz_fav_error_count", cv);
                }
                // A chapter whose pointList is null throws here. The catch logs it, and the
                // transaction, including the delete, ends without being marked successful.
                for (int j = 0; j < chapterInfo.pointList.size(); j++) {
                    pointerInfo = chapterInfo.pointList.get(j);
                    cv2.clear();
                    cv2.put("userId", userId);
                    cv2.put("chapterId", chapterInfo.chapterID);
                    cv2.put("pointName", pointerInfo.pointName);
                    cv2.put("pointId", pointerInfo.pointID);
                    cv2.put("type", "collect_ques");
                    // 插入的时候先查看是否已存在
                    int sqlUpdatePointer = honorManager.update("qz_fav_error_count", cv2,
                            "userId =? and pointId=? and type = ?",
                            new String[]{userId, pointerInfo.pointID,
                                    "collect_ques"});
                    // Point rows are matched by userId, pointId and type, not by chapterId. A
                    // point listed under another chapter therefore has its existing row updated
                    // with the new chapterId instead of gaining a second row.
                    if (sqlUpdatePointer <= 0) {
                        honorManager.insert("qz_fav_error_count", cv2);
                    }
                }
            }
            // Reached only after every chapter and point was written; on any exception,
            // endTransaction in finally runs without this call.
            honorManager.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            honorManager.endTransaction();
        }
    }

    /**
     * No delete runs before the writes, so error_ques rows for chapters or points absent from this
     * reply stay in the table. A null errorQueList throws at the loop and is caught the same way
     * as in the collect writer.
     */
    private void saveErrorRecords(String response, Collect_ErrorInfo bean) {
        ChapterInfo chapterInfo;
        PointerInfo pointerInfo;
        ContentValues cv = new ContentValues();
        ContentValues cv2 = new ContentValues();
        String userId = prefs.getUserId();
        try {
            honorManager.beginTransaction();
            for (int i = 0; i < bean.errorQueList.size(); i++) {
                chapterInfo = bean.errorQueList.get(i);
                cv.clear();
                cv.put("userId", userId);
                cv.put("chapterId", chapterInfo.chapterID);
                cv.put("chapterName", chapterInfo.chapterName);
                cv.put("type", "error_ques");
                // 先更新已存在的章节记录
                int sqlUpdateChapter = honorManager.update("qz_fav_error_count", cv,
                        "userId =? and chapterId =? and type =? and pointId is null",
                        new String[]{userId, chapterInfo.chapterID,
                                "error_ques"});

                // 当可更新条数为0时插入
                if (sqlUpdateChapter == 0) {
                    honorManager.insert("qz_fav_error_count", cv);
                }
                for (int j = 0; j < chapterInfo.pointList.size(); j++) {
                    pointerInfo = chapterInfo.pointList.get(j);
                    cv2.clear();
                    // userId is read from preferences again here, while the where clause below
                    // uses the value read at the start of the method.
                    cv2.put("userId", AppPreferences.getInstance().getUserId());
                    cv2.put("chapterId", chapterInfo.chapterID);
                    cv2.put("pointName", pointerInfo.pointName);
                    cv2.put("pointId", pointerInfo.pointID);
                    cv2.put("type", "error_ques");
                    // 插入的时候先查看是否已存在
                    int sqlUpdatePointer = honorManager.update("qz_fav_error_count", cv2,
                            "userId =? and pointId=? and type = ?",
                            new String[]{userId, pointerInfo.pointID,
                                    "error_ques"});
                    if (sqlUpdatePointer <= 0) {
                        honorManager.insert("qz_fav_error_count", cv2);
                    }
                }
            }
            honorManager.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            honorManager.endTransaction();
        }
    }


    /**
     * The response listener treats a null result as failure and calls onError.
     */
    Collect_ErrorInfo parseBean(String str) {
        return JsonParser.fromJson(str, Collect_ErrorInfo.class);
    }


    /**
     * onResult receives only code-1 beans. onError covers offline, transport failure, other codes
     * and unparsable bodies, except for codes that handleRetryCode takes.
     */
    public interface ErrorCollectCallback {
        void onResult(Collect_ErrorInfo bean);

        void onError();
    }


    /**
     * Returns true only with a non-null context, a ConnectivityManager and an active network
     * reporting isAvailable(). doRequest uses it to choose between queuing the request and the
     * offline path.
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
