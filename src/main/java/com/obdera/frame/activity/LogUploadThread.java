/*
 * Background thread that uploads one log file as a multipart POST and, on success, reports the
 * result through a Volley request. It builds the URL from the LOG_UPLOAD_HOST property plus a
 * hashed key and the current time, then writes four form fields and the file contents as parts. It
 * reads the first line of the reply as JSON, and when its code is "1" it queues a request to
 * getLogSubmitUrl(result) with the LogUpload success and error listeners. Each failure path it
 * handles clears BaseActivity.isUploading; on success the flag stays set until a listener clears
 * it.
 */
package com.obdera.frame.activity;

import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.request.SimpleStringRequest;
import com.obdera.frame.util.TimeFormatter;
import com.obdera.frame.widget.ToastUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

class LogUploadThread extends Thread {
    final BaseActivity activity;
    final File logFile;

    LogUploadThread(BaseActivity activity, File file) {
        this.activity = activity;
        logFile=file;
    }

    @Override
    public void run() {
        String timestamp = TimeFormatter.getCurrentTime();
        // Only spaces are escaped, as %20, so the timestamp can sit in the query string; the key
        // is hashed from the unescaped timestamp.
        String encodedTime = timestamp.replace(" ", "%20");
        String key = HashUtils.hash(timestamp + "YOUR_PKEY_SALT");
        final String filepath = activity.properties.getProperty("LOG_UPLOAD_HOST") + "/analysisApi/upload/getUploadFile.shtm?pkey=" + key + "&time=" + encodedTime;
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getConnectionManager().closeIdleConnections(20L, TimeUnit.SECONDS);
        try {
            HttpURLConnection httpURLConnect = (HttpURLConnection) new URL(filepath).openConnection();
            httpURLConnect.setDoInput(true);
            httpURLConnect.setDoOutput(true);
            httpURLConnect.setUseCaches(false);
            httpURLConnect.setConnectTimeout(6000);
            httpURLConnect.setReadTimeout(25000);
            httpURLConnect.setRequestMethod("POST");
            httpURLConnect.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnect.setRequestProperty("Charset", "UTF-8");
            // The same boundary string is repeated verbatim for every part and for the closing
            // line, and each copy must match this header.
            httpURLConnect.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "---------------------------239738083042818571953359096");

            StringBuilder tosend = new StringBuilder();
            Map<String, String> params = new HashMap<String, String>();
            // This time value is taken separately from the URL timestamp and feeds both the time
            // field and securecode, so those two always agree.
            String timeForHash = TimeFormatter.format(new Date());
            params.put("origin", "YOUR_APP_ORIGIN");
            params.put("time", timeForHash);
            params.put("securecode", HashUtils.hashWithLength("YOUR_SECURE_KEY" + "YOUR_APP_ORIGIN" + timeForHash, 16));
            params.put("random", String.valueOf(new Random().nextLong()));
            Set<Map.Entry<String, String>> entries = params.entrySet();
            // Each field becomes one part: a boundary line, a Content-Disposition header with the
            // field name, a blank line, the value and a CRLF. Field order follows HashMap
            // iteration and is not fixed.
            for (Map.Entry<String, String> entry : entries) {
                tosend.append("--").append("---------------------------239738083042818571953359096").append("\r\n");
                tosend.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
                tosend.append(entry.getValue());
                tosend.append("\r\n");
            }
            DataOutputStream dos = new DataOutputStream(httpURLConnect.getOutputStream());
            dos.write(tosend.toString().getBytes());
            // The file part is always named hello with filename a.txt, whatever the real file is
            // called.
            dos.writeBytes("--" + "---------------------------239738083042818571953359096" + "\r\n" + "Content-Disposition: form-data; name=\"hello\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\n");
            // 读取文件内容
            FileInputStream input = new FileInputStream(logFile.getAbsolutePath());
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            while ((length = input.read(buffer)) != -1) {
                dos.write(buffer, 0, length);
            }
            dos.writeBytes("\r\n");
            // The closing boundary ends in two dashes, which ends the multipart body.
            dos.writeBytes("--" + "---------------------------239738083042818571953359096" + "--\r\n");
            dos.flush();
            input.close();
            // 获取服务器返回结果
            InputStream inStream = httpURLConnect.getInputStream();
            InputStreamReader isr = new InputStreamReader(inStream, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            // Only the first line is parsed, so the reply must be single-line JSON; a malformed
            // line throws JSONException.
            String result = br.readLine();
            JSONObject resultObject = new JSONObject(result);
            String code = resultObject.optString("code");
            // optString returns an empty string when code is absent, so a missing code falls to
            // the failure branch; trimming lets " 1 " count as success.
            if (code != null && "1".equals(code.trim())) {
                // 上传成功，将结果回传给后台
                String submitLog = activity.getLogSubmitUrl(result);
                //日志回传
                SimpleStringRequest submitLogRequest = new SimpleStringRequest(activity.context, submitLog,
                         new LogUploadErrorListener(this), new LogUploadSuccessListener(this));
                // isUploading stays true here; the success or error listener resets it when the
                // report request finishes.
                BaseApplication.getInstance().addToRequestQueue(submitLogRequest);
            } else {
                // 上传失败，提示用户
                ToastUtils.show(activity.context, "日志上传失败，请再次摇一摇进行上传");
                BaseActivity.isUploading = false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            BaseActivity.isUploading = false;
        } catch (IOException e) {
            e.printStackTrace();
            BaseActivity.isUploading = false;
        } catch (JSONException e) {
            e.printStackTrace();
            BaseActivity.isUploading = false;
        }
    }
}
