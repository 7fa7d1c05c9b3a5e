/*
 * Turns the check-bind reply into a code and message stored on the owner. The owner's callback is
 * always called exactly once per reply.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class CheckBindUserListener implements Response.Listener<String> {
	final CheckBindUserRequest owner;

	CheckBindUserListener(CheckBindUserRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResponse(String response)
	{
		try
		{
			JSONObject dataJson = new JSONObject(response);
			owner.code = dataJson.optString("code");
			// Codes 1, 2 and -2 pass the server's msg through unchanged.
			if (owner.code.equals("1"))
			{
				owner.message = dataJson.optString("msg");
			}
			else if (owner.code.equals("2"))
			{
				owner.message = dataJson.optString("msg");
			}
			else if (owner.code.equals("-2"))
			{
				owner.message = dataJson.optString("msg");
			}
			else
			{
				// Any other code is collapsed to 0 with the fixed connection-error message, which
				// is the same result a JSON parse failure produces.
				owner.code = "0";
				owner.message = "连接服务器异常！";
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			owner.code = "0";
			owner.message = "连接服务器异常！";
		}
		owner.callback.onResult(owner.code, owner.message);
	}
}
