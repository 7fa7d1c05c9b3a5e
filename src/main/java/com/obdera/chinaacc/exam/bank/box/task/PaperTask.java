/*
 * Fetches the exam paper list for the current user, subject and major, and keeps a local copy.
 * doRequest signs the query and queues a Volley request answered by PaperResponseListener or
 * PaperErrorListener. On success the listener calls parsePaperInfos, merges with queryLocalPapers,
 * then calls handlePapers, which queues LastPaperSaver or NetPaperSaver on DownloadManager.
 * paperType ties these steps together: "1" selects "last_paper" both for saving and for the local
 * query, any other value selects "net_paper".
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.AsyncRequest;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfos;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperTask extends AsyncRequest {

    private Properties properties;
    private RequestQueue requestQueue;
    /**
     * Sent as "flag" and used to choose the stored paper type; it must stay the same between the
     * local query and the save so that merges read back what was saved.
     */
    private String paperType;
    PaperCallback callback;

    public PaperTask(Context context, String paperType, PaperCallback callback) {
        super(false);
        this.context = context;
        this.paperType = paperType;
        this.callback = callback;
        properties = ConfigManager.getInstance().getProperties();
        requestQueue = BaseApplication.getInstance().getRequestQueue();
    }

    public interface PaperCallback {
        void onSuccess(PaperInfos paper);

        void onFailure();
    }

    @Override
    public void doRequest(RequestQueue requestQueue) {
        // Uses isNetworkAvailable from this class: true only when there is an active network that
        // reports itself available.
        boolean connected = isNetworkAvailable(context);
        if (connected) {// 判断网络是否可用
            Map<String, String> map = new ConcurrentHashMap<String, String>();
            String time = DateUtil.getCurrentTime();
            String ltime = PageExtra.getDeviceId();
            String userID = AppPreferences.getInstance().getUserId();
            String majorId = AppPreferences.getInstance().getMajorId();
            String deviceCode = PageExtra.getProductId();// 设备号（productId）
            String subjectId = AppPreferences.getInstance().getSubjectId();// 模块id
            // Signing string order is userID + subjectId + majorId + personal_key + deviceCode,
            // hashed by HashUtils; time is sent as a parameter but is not part of this string.
            final String pkeyString = userID + subjectId + majorId
                    + properties.getProperty("personal_key") + deviceCode;
            final String pkey = HashUtils.hash(pkeyString);
            // 平台来源
            map.put("platformSource", properties.getProperty("platformsource"));
            map.put("flag", paperType);
            map.put("time", time);
            map.put("userID", userID);
            map.put("courseID", subjectId);
            map.put("majorID", majorId);
            map.put("ltime", ltime);
            map.put("version", AppInfoUtils.getVersionName(context));// 版本号
            map.put("pkey", pkey);// 码

            String url = StringUtils.buildUrl(properties.getProperty("memberapi") + "/mobile/qzbank/version2.0/getPaperViewList.shtm",
                    map);// 拼接url

            StringRequest request = new StringRequest(
                    url, new PaperResponseListener(this), new PaperErrorListener(this)
            );
            // Uses the application-wide queue from the constructor; the callback runs later from a
            // listener, or right away in the offline branch below.
            this.requestQueue.add(request);
        } else {
            ToastUtils.show(context, "网络连接失败，请联网重试!");
            // Called without a null check, so a task that may run offline needs a non-null
            // callback.
            callback.onFailure();
        }
    }

    /**
     * Only the dispatch is synchronized. The save itself is queued through DownloadManager, so
     * the lock does not cover the write.
     */
    protected synchronized void handlePapers(PaperInfos paper) {
        // "1" goes to the "last_paper" saver and any other value to "net_paper", matching the type
        // chosen in queryLocalPapers.
        if ("1".equals(paperType)) {
            storeLastPapers(paper);
        } else {
            storeNetPapers(paper);
        }
    }

    protected void storeLastPapers(PaperInfos paper) {
        // Returns at once; LastPaperSaver performs the database write on DownloadManager.
        DownloadManager.getInstance().execute(new LastPaperSaver(this, paper));
    }

    private void storeNetPapers(PaperInfos paper) {
        DownloadManager.getInstance().execute(new NetPaperSaver(this, paper));
    }

    /**
     * Returns null when the query returns no cursor and an empty list when nothing matches;
     * PaperResponseListener checks for both before merging.
     */
    final List<PaperInfo> queryLocalPapers() {

        List<PaperInfo> infos = null;
        String sql = "select * from " + "qz_paper"
                + " where subjectId=? and type=?";
        // The type column holds the same "last_paper"/"net_paper" strings that the savers pass to
        // savePapers.
        String table = "1".equals(paperType) ? "last_paper" : "net_paper";
        String args[] = new String[]{AppPreferences.getInstance().getSubjectId(), table};
        Cursor cursor = HonorManager.getInstance().query(sql, args);
        if (cursor != null) {
            infos = new ArrayList<>();
            while (cursor.moveToNext()) {
                PaperInfo info = new PaperInfo();
                info.setSubjectId(cursor.getString(cursor
                        .getColumnIndex("subjectId")));
                info.setPaperId(cursor.getString(cursor
                        .getColumnIndex("paperId")));
                info.setPaperName(cursor.getString(cursor
                        .getColumnIndex("paperName")));
                info.setYear(cursor.getString(cursor
                        .getColumnIndex("year")));
                info.setDifficultyLevel(cursor.getString(cursor
                        .getColumnIndex("difficultyLevel")));
                info.setStudyTimes(cursor.getString(cursor
                        .getColumnIndex("studyTimes")));
                info.setLimitMinuteTime(cursor.getInt(cursor
                        .getColumnIndex("limitMinuteTime")));
                info.setAllScore(cursor.getString(cursor
                        .getColumnIndex("allScore")));
                info.setCenterID(cursor.getInt(cursor
                        .getColumnIndex("centerID")));
                infos.add(info);
            }
            cursor.close();
        }
        return infos;
    }

    /**
     * Returns null only when the body is not a JSON object; a failure after that returns the
     * object filled up to the failing step, because both catch blocks fall through to the return.
     */
    PaperInfos parsePaperInfos(String str) {
        PaperInfos infos = null;
        try {
            JSONObject json = new JSONObject(str);
            JSONArray array = json.optJSONArray("paper");
            infos = new PaperInfos();
            infos.paper = new ArrayList<>();
            // The code is read before the loop, so a body {"code":"1"} with no "paper" array ends
            // with array.length() throwing, the exception is caught, and the result is code 1 with
            // an empty list, which the listener reports as success with no papers.
            infos.code = Integer.parseInt(json.optString("code"));
            PaperInfo info = null;
            for (int i = 0; i < array.length(); i++) {
                info = new PaperInfo();
                JSONObject jo = array.optJSONObject(i);
                info.setAllScore(jo.optString("totalScore"));
                info.setPaperId(jo.optString("paperViewID"));
                // A contestTimeLimit or centerID that is not an integer throws here and is caught
                // below, so that paper and every paper after it are dropped while the earlier ones
                // stay.
                info.setLimitMinuteTime(Integer.parseInt(jo.optString("contestTimeLimit")));
                info.setCenterID(Integer.parseInt(jo.optString("centerID")));
                // Taken from preferences, not from the reply, so parsed papers carry the same
                // subjectId that queryLocalPapers filters on.
                info.setSubjectId(AppPreferences.getInstance().getSubjectId());
                info.setPaperName(jo.optString("paperViewName"));
                info.setYear(jo.optString("paperYear"));
                // practiceNum becomes studyTimes, the string that PaperResponseListener compares
                // as an integer with the local count.
                info.setStudyTimes(jo.optString("practiceNum"));
                info.setDifficultyLevel(jo.optString("paperDifficult"));
                infos.paper.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Returns true only when the context, the ConnectivityManager and the active NetworkInfo are
     * all present and that info reports available; in every other case it returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();

                if (info != null && info.isAvailable()) {
                    return true;
                }
            }
        }

        return false;
    }
}
