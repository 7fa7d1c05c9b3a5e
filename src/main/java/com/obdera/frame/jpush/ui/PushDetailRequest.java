/*
 * Volley GET that turns the detail endpoint's JSON into a PushDetail. parseNetworkResponse runs on
 * a Volley worker thread and returns either success or a ParseError, so the error listener
 * receives both network failures and replies whose code is not "1". On success deliverResponse
 * hands the result to the listener on Volley's delivery thread.
 */
package com.obdera.frame.jpush.ui;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.jpush.bean.PushDetail;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 取推送消息详情：返回 {"code":"1","pushID","title","content","pushDate"}，code 不是 1 时按失败处理
 */
class PushDetailRequest extends Request<PushDetail> {
	private final Response.Listener<PushDetail> listener;

	PushDetailRequest(String url, Response.Listener<PushDetail> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<PushDetail> parseNetworkResponse(NetworkResponse response) {
		try {
			// Uses the charset from the Content-Type header, falling back to UTF-8 when none is
			// given.
			String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			JSONObject obj = new JSONObject(text);
			// code is compared as text; optString also turns a numeric 1 into "1", so both forms
			// pass. The server's msg becomes the exception message.
			if (!"1".equals(obj.optString("code"))) {
				return Response.error(new ParseError(new Exception(obj.optString("msg"))));
			}
			PushDetail detail = new PushDetail();
			detail.setPushId(obj.optString("pushID"));
			detail.setTitle(obj.optString("title"));
			detail.setPushDate(obj.optString("pushDate"));
			detail.setContent(obj.optString("content"));
			// Cache metadata comes from the response headers, as in Volley's own request types.
			return Response.success(detail, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(PushDetail response) {
		listener.onResponse(response);
	}
}
