/*
 * GET-only StringRequest whose constructor takes the error listener before the success listener
 * and hands them to StringRequest in its own order.
 */
package com.obdera.frame.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * GET 请求，返回正文文本。参数顺序为（Context, 地址, 失败监听, 成功监听）。
 */
public class SimpleStringRequest extends StringRequest {

	public SimpleStringRequest(Context context, String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener) {
		// StringRequest takes success then error, the reverse of this constructor's order.
		super(Method.GET, url, listener, errorListener);
	}
}
