/*
 * On any Volley error, stores code 0 and the fixed connection-error message on the owner and
 * reports them through its callback. A failure therefore looks the same as an unrecognised server
 * reply.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CheckBindUserErrorListener implements Response.ErrorListener {
	final CheckBindUserRequest owner;

	CheckBindUserErrorListener(CheckBindUserRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		owner.code = "0";
		owner.message = "连接服务器异常！";
		owner.callback.onResult(owner.code, owner.message);
	}
}
