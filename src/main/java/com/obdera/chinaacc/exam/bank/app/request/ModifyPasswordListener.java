/*
 * Maps the modify-password reply to a code and message for the owner's callback. The callback is
 * called exactly once per reply.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyPasswordListener implements Response.Listener<String> {
	final ModifyPasswordRequest owner;

	ModifyPasswordListener(ModifyPasswordRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResponse(String response)
	{
		try
		{
			JSONObject dataJson = new JSONObject(response);
			String code = dataJson.optString("code");
			String message = "";
			// For codes 0, -1 and 1 the server's msg is passed through.
			if (code.equals("0"))
			{
				message = dataJson.optString("msg");
			}
			else if (code.equals("-1"))
			{
				message = dataJson.optString("msg");
			}
			else if (code.equals("1"))
			{
				message = dataJson.optString("msg");
			}
			else
			{
				// Any other code keeps its own value but is given the fixed update-failed text.
				message = "更新密码失败";
			}

			owner.callback.onResult(code, message);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// Unparsable replies are reported as code 0 with the same fixed text.
			owner.callback.onResult("0", "更新密码失败");
		}
	}
}
