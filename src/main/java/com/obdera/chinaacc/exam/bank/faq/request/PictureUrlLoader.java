/*
 * Turns a list of picture addresses into resolved URLs by calling a picture-url API once per
 * address on a worker thread. execute runs resolveUrls through doInBackground, the raw replies
 * return through the handler to onPostExecute, and deliverResult extracts each reply's result
 * field and calls onSuccess or onError.
 */
package com.obdera.chinaacc.exam.bank.faq.request;

import android.text.TextUtils;

import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.HttpUtil;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureUrlLoader extends AsyncLoader<List<String>, List<String>> {

    public PictureUrlCallback callback;

    @Override
    public List<String> doInBackground(List<String> p) {
        return resolveUrls(p);
    }

    @Override
    public void onPostExecute(List<String> r) {
        deliverResult(r);
    }

    public PictureUrlLoader(PictureUrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {

    }

    /**
     * 交付URL地址结果
     */
    public void deliverResult(List<String> resultURLs) {
        List<String> datas = parseResults(resultURLs);
        // onError fires when every reply was empty, lacked a result or failed to parse, including
        // when the input list was null or empty.
        if (callback != null && datas != null && datas.size() > 0) {
            callback.onSuccess(datas);
        } else if (callback != null)
            callback.onError();
    }

    /**
     * 解析URLs
     */
    public List<String> resolveUrls(List<String> cdnURLs) {
        List<String> ret = null;

        // A null or empty input returns null, which parseResults treats as no results.
        if (cdnURLs != null && cdnURLs.size() > 0) {
            ret = new ArrayList<String>();
            for (String url : cdnURLs) {
                // Each address is posted separately with a freshly built URL and parameter map, so
                // time and signatures are recomputed per item; replies keep input order.
                String resolved = HttpUtil.post(this.buildRequestUrl(), buildSecureParams(), url);
                ret.add(resolved);
            }
        }

        return ret;
    }

    /** 构建请求解析Url的API */
    public String buildRequestUrl() {
        String time = DateUtil.formatDate(new Date());
        String personalKey = ConfigManager.getInstance().getProperties().getProperty("personal_key");
        // Spaces are encoded only for the query string; the hash is computed over the unencoded
        // time.
        String encodedTime = time.replace(" ", "%20");
        String pkey = HashUtils.hash(time + personalKey);
        return ConfigManager.getInstance().getProperties().getProperty("memberapi")
                + "/mobile/classroom/faq/getPictureUrl.shtm?pkey=" + pkey + "&time=" + encodedTime;
    }

    /**
     * 请求解析Url的安全验证参数
     */
    private Map<String, String> buildSecureParams() {
        Map<String, String> map = new HashMap<String, String>();
        String time = DateUtil.formatDate(new Date());

        map.put("origin", "FAQ");
        map.put("time", time);
        // The secure code is the 16-length hash of the fixed number, "FAQ" and the same time sent
        // as the time parameter; random adds a fresh random long per request.
        map.put("securecode", HashUtils.hashWithLength(1813 + "FAQ" + time, 16));
        map.put("random", String.valueOf(new Random().nextLong()));
        return map;
    }

    /**
     * 解析Json串，从中取出result部分
     */
    private List<String> parseResults(List<String> results) {
        List<String> datas = new ArrayList<String>();
        if (results == null) {
            return datas;
        }
        // Replies that are empty, not JSON or without a non-empty result are skipped, so the
        // returned list can be shorter than the input and positions need not match.
        for (String result : results) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("result") && !TextUtils.isEmpty(obj.getString("result"))) {
                        datas.add(obj.getString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return datas;
    }

    public interface PictureUrlCallback {

        void onSuccess(List<String> resultURLs);

        void onError();

    }
}
