/*
 * Fetches the chapter and knowledge-point lists for one major, course and user with a signed POST,
 * then parses the JSON reply. doRequest checks connectivity first, fills the form parameters,
 * including a hash over the ids, the personal key and the product id, and queues the request on
 * the application's shared queue. parseChapterList takes the raw body, saves the returned score,
 * builds chapter and point entities, and starts ChapterListSaveThread and ChapterListUpdateThread
 * on them. Results reach the screen through ChapterListCallback.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.entity.ChapterEntity;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取知识点列表
 */
public class ChapterListRequest extends AsyncRequest {
    private String courseId;
    private String userId;
    private String majorId;
    /**
     * Package-private so the listener classes in this package can report back through it.
     */
    ChapterListCallback callback;
    /**
     * Taken from the application singleton. doRequest ignores its own requestQueue argument and
     * always adds to this one.
     */
    private RequestQueue requestQueue;
    private static final String TAG = "ChapterListRequest";

    public ChapterListRequest(Context context, ChapterListCallback callback,
                              String majorId, String courseId, String userId) {
        super(false);
        this.majorId = majorId;
        this.courseId = courseId;
        this.userId = userId;
        // context is inherited from AsyncRequest. It is used for the offline check, the toasts and
        // the app version lookup.
        this.context = context;
        this.callback = callback;
        requestQueue = BaseApplication.getInstance().getRequestQueue();
    }

    @Override
    public void doRequest(RequestQueue requestQueue) {
        // Without an active network the user sees a warning and onFailure fires at once, so
        // nothing is queued and no listener will run.
        if (!isNetworkAvailable(context)) {
            ToastUtil.showToast(context, R.drawable.tips_warning,
                    R.string.please_online_fault);
            callback.onFailure();
            return;
        }
        String url = ServerConfig.getServerUrl()
                + "/mobile/qzbank/version2.0/getChapterList.shtm";

        ParamsStringRequest valet = new ParamsStringRequest(Request.Method.POST, url,
                new ChapterListListener(this), new ChapterListErrorListener(this));
        try {
            // Parameters are written into the map returned by the request's getParams. getParams
            // declares AuthFailureError; if it throws, the catch below also skips queueing.
            Map<String, String> params = valet.getParams();
            String time = DateUtil.getCurrentTime();
            // The hash input is userId, courseId and majorId in that order, followed by the
            // personal key and the product id, with no separators. Reordering them changes pkey.
            String pkey = HashUtils.hash((this.userId + this.courseId + this.majorId + ServerConfig.getPersonalKey()
                    + PageExtra.getProductId()));
            params.put("userID", this.userId);
            params.put("courseID", this.courseId);
            params.put("majorid", this.majorId);// 专业ID
            params.put("platformSource", "1");// 平台标识
            params.put("time", time);// 时间戳
            params.put("version", AppInfoUtils.getVersionName(this.context));
            params.put("pkey", pkey);
            // ltime carries the device id, not a time value.
            params.put("ltime", PageExtra.getDeviceId());
            // Logs the full URL with every parameter, pkey included.
            Logger.debug("CHAPTERLISTREQUEST", DisplayUtils.buildUrl(url, params));
            this.requestQueue.add(valet);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }


    /**
     * Always returns the chapter list, which is empty when parsing fails or the code is not 1.
     * Point entities are never returned; they only go to the update thread.
     */
    List<ChapterEntity> parseChapterList(String result) {
        List<ChapterEntity> entities = new ArrayList<ChapterEntity>();
        List<ChapterEntity> pEntities=new ArrayList<ChapterEntity>();
        try {
            JSONObject object = new JSONObject(result);
            // optString yields an empty string for a missing code, so equals never sees null, and
            // a reply without a code falls through every branch.
            String code = object.optString("code");
            // Codes 0 and -1 are handled the same way: msg is shown as a toast and imsg is logged,
            // with no entities produced. Any other code is ignored.
            if (code.equals("0")) {
                String msg = object.optString("msg");
                String imsg = object.optString("imsg");
                ToastUtil.showToast(this.context, R.drawable.tips_warning, msg);
                Logger.info(TAG, imsg);
            } else if (code.equals("1")) {
                JSONArray chapterList = object.optJSONArray("chapter");
                JSONArray chapterPointList = object.optJSONArray("chapterPoint");
                String score = object.optString("score");
                String courseId = object.optString("courseID");

                Logger.debug(TAG, "评估分--" + score);
                // 保存评估分
                AppPreferences.getInstance().saveScore(PageExtra.getCourseId(), courseId, score);
                if (chapterList != null) {
                    for (int i = 0; i < chapterList.length(); i++) {
                        JSONObject obj = chapterList.optJSONObject(i);
                        if (obj != null) { // 解析出一个章节，加入list集合中
                            ChapterEntity entity = new ChapterEntity();
                            entity.setChapterId(obj.optString("chapterID"));
                            entity.setChapterName(obj.optString("chapterName"));
                            entity.setPointCount(obj.optString("pointCount"));
                            // Chapters take the courseID from the reply, not the courseId field of
                            // this request.
                            entity.setCourseId(courseId);
                            entities.add(entity);
                        }
                    }
                    // The save thread gets the same list object that is returned to the caller,
                    // and it runs concurrently with point parsing.
                    new ChapterListSaveThread(this,entities).start();
                }
                if (chapterPointList != null) {
                    for (int j = 0; j < chapterPointList.length(); j++) {
                        JSONObject pobj = chapterPointList.optJSONObject(j);
                        if (pobj != null) { // 解析出一个知识点，加入list集合中
                            // Point rows reuse ChapterEntity, holding a chapter id, point id and
                            // name but no course id.
                            ChapterEntity pEntity = new ChapterEntity();
                            pEntity.setChapterId(pobj.optString("chapteID"));
                            pEntity.setPointId(pobj.optString("pointID"));
                            pEntity.setPointName(pobj.optString("pointName"));
                            pEntities.add(pEntity);
                        }
                    }
                    new ChapterListUpdateThread(this,pEntities).start();
                }
            } else if (code.equals("-1")) {
                String msg = object.optString("msg");
                String imsg = object.optString("imsg");
                ToastUtil.showToast(this.context, R.drawable.tips_warning, msg);
                Logger.info(TAG, imsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entities;
    }


    /**
     * 获取知识点列表返回接口
     */
    public interface ChapterListCallback {
        public void onSuccess(List<ChapterEntity> chapterList);

        public void onFailure();
    }

    /**
     * Returns true only when the context is non-null, the connectivity service exists and the
     * active network reports available. A null context counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }
}
