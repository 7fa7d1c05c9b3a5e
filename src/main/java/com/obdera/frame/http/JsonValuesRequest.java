/*
 * Volley request that decodes the body with the charset named in the response headers, defaulting
 * to UTF-8, parses it as one JSON object, and delivers a flat ContentValues of its top-level
 * fields. A body that is not a JSON object, or an unsupported charset, becomes a ParseError sent
 * to the error listener. Cache headers are taken from the response.
 */
package com.obdera.frame.http;

import android.content.ContentValues;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * 返回 JSON 对象的请求：解析为 ContentValues，每个顶层字段一项，值为其文本
 * （嵌套的对象/数组为其 JSON 文本，null 为 null）。登录、踢设备、注册的请求都以此为基类。
 */
public abstract class JsonValuesRequest extends Request<ContentValues> {

	private final Response.Listener<ContentValues> listener;

	public JsonValuesRequest(int method, String url, Response.ErrorListener errorListener,
			Response.Listener<ContentValues> listener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
		try {
			String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(toValues(new JSONObject(text)), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	static ContentValues toValues(JSONObject json) {
		ContentValues values = new ContentValues();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			// Every value is stored as its string form: number 1 becomes "1", true becomes "true",
			// and a nested object becomes its JSON text. JSONObject.NULL is stored as null, so
			// getAsString returns null rather than the text "null".
			values.put(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
		}
		return values;
	}

	@Override
	protected void deliverResponse(ContentValues response) {
		// With a null listener the parsed result is dropped.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
