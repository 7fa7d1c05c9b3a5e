/*
 * Adds a caller-filled parameter map to Volley's StringRequest and changes nothing else about
 * sending or parsing.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 带表单参数的 StringRequest：getParams() 返回可修改的参数表，调用方先取出填好再加入队列，
 * 发送时作为 application/x-www-form-urlencoded 正文（POST）。
 */
public class ParamsStringRequest extends StringRequest {

	/**
	 * One map per request, returned by reference, so a later getParams call sees the entries added
	 * through an earlier one.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	public ParamsStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return params;
	}
}
