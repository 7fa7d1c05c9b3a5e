/*
 * Turns any Volley failure of a password change into the owner's callback with code "0" and a
 * fixed message, ignoring the error's details.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ModifyPasswordErrorListener implements Response.ErrorListener {
	final ModifyPasswordRequest owner;

	ModifyPasswordErrorListener(ModifyPasswordRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		owner.callback.onResult("0", "连接服务器异常！");
	}
}
