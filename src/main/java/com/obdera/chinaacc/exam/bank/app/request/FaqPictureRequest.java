/*
 * Fetches a FAQ picture URL through an AsyncLoader. doInBackground posts to the getPictureUrl
 * endpoint with HttpUtil and returns the raw body. onPostExecute then parses the result field and
 * reports it to the FaqCallback. The endpoint URL carries its own pkey and time, while the posted
 * parameters carry origin, time, securecode and a random value.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.text.TextUtils;

import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.HttpUtil;
import com.obdera.chinaacc.exam.bank.faq.request.AsyncLoader;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqPictureRequest extends AsyncLoader
{
    public FaqCallback callback;

    public FaqPictureRequest(FaqCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onPreExecute()
    {

    }

    @Override
    public void onPostExecute(Object result)
    {
        // The loader's result is cast to String, so a non-String result throws ClassCastException.
        handleResult((String) result);
    }

    public void handleResult(String result)
    {
        String picUrl = parseResult(result);
        // An empty URL is reported as onFailure; it comes from an empty body, bad JSON or a
        // missing result field. When there is no callback, nothing is reported.
        if (callback != null && !TextUtils.isEmpty(picUrl))
        {
            callback.onSuccess(picUrl);
        }
        else if (callback != null)
        {
            callback.onFailure();
        }
    }

    @Override
    public Object doInBackground(Object url)
    {
        return requestPictureUrl((String) url);
    }

    public String requestPictureUrl(String url)
    {
        // The url argument goes to HttpUtil.post as its third argument, and the endpoint always
        // comes from buildPictureUrl. Arguments are evaluated left to right, so the URL time is
        // taken before the time in the parameters.
        return HttpUtil.post(buildPictureUrl(), buildParams(), url);
    }

    public String buildPictureUrl()
    {
        String time = DateUtil.formatDate(new Date());
        String personkey = ConfigManager
                .getInstance().getProperties().getProperty("personal_key");

        // Only spaces are replaced, with %20, before the time goes into the query string; no other
        // characters are escaped.
        String urlTime = time.replace(" ", "%20");
        // the key is hashed with the unescaped time
        String pkey = HashUtils.hash(time + personkey);

        return ConfigManager.getInstance()
                .getProperties().getProperty("memberapi")
                + "/mobile/classroom/faq/getPictureUrl.shtm?pkey=" + pkey + "&time=" + urlTime;
    }

    private Map<String, String> buildParams()
    {
        Map<String, String> params = new HashMap<String, String>();
        // buildParams formats its own date, so this value can differ from the URL time if the
        // clock moves on between the two calls.
        String date = DateUtil.formatDate(new Date());
        params.put("origin", "FAQ");
        params.put("time", date);
        // A 16-length hash over a fixed prefix followed by the date, so it changes whenever the
        // date text changes.
        params.put("securecode", HashUtils.hashWithLength("<APP_ID>FAQ" + date, 16));
        // A fresh random long is sent on every call, so two requests made with the same time still
        // differ.
        params.put("random", String.valueOf(new Random().nextLong()));
        return params;
    }

    private String parseResult(String result)
    {
        String picUrl = "";
        if (!TextUtils.isEmpty(result))
        {
            try
            {
                JSONObject json = new JSONObject(result);
                // A reply without a result key leaves picUrl empty, which handleResult reports as
                // a failure.
                if (json.has("result"))
                {
                    picUrl = json.getString("result");
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return picUrl;
    }

    public interface FaqCallback
    {
        void onSuccess(String picUrl);

        void onFailure();
    }

}
