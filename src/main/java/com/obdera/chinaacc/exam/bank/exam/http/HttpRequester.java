/*
 * Makes blocking HTTP calls through HttpURLConnection and returns the body as a string, or null on
 * failure. get sends a GET to a URL, optionally built from params. request URL-encodes the params
 * into a form body and posts it. Both go through send, which treats any status other than 200 as a
 * failure. One shared instance is created lazily under the class lock.
 */
package com.obdera.chinaacc.exam.bank.exam.http;

import com.obdera.chinaacc.exam.bank.app.utils.HttpUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 同步的 HTTP 请求（在子线程调用）：get 为 GET，request 为表单 POST。
 * 返回响应正文；网络错误或非 200 时返回 null。
 */
public class HttpRequester {

	private static final String TAG = "HttpRequester";
	private static HttpRequester instance;

	private HttpRequester() {
	}

	public static synchronized HttpRequester getInstance() {
		if (instance == null) {
			instance = new HttpRequester();
		}
		return instance;
	}

	public String get(String url) {
		return send(url, null);
	}

	public String get(String url, Map<String, String> params) {
		return send(StringUtils.buildUrl(url, params), null);
	}

	/** 表单 POST */
	public String request(String url, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		// Pairs are joined with & in the map's iteration order; for example, {a=1, b=x y} gives
		// a=1&b=x+y.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return send(url, body.toString());
	}

	private String send(String url, String formBody) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			// Any non-null body switches the request to POST, even an empty one from an empty map.
			// A null body keeps the default GET.
			if (formBody != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(formBody.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.info(TAG, "请求失败 code=" + conn.getResponseCode() + " url=" + url);
				return null;
			}
			return HttpUtil.readAll(conn.getInputStream());
		} catch (IOException e) {
			Logger.info(TAG, "请求失败 " + e + " url=" + url);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(String s) {
		try {
			// A null key or value is sent as an empty string. UTF-8 is always present in Java, so
			// the catch branch is not expected to run.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
