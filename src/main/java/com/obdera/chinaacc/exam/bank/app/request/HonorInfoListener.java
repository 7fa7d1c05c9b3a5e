/*
 * Passes the honor JSON reply to the owner's parseHonorInfo, which saves the levels to
 * ScoreLevelCache. The returned list is discarded, and a JSONException is only logged.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class HonorInfoListener implements Response.Listener<JSONObject> {
	final HonorInfoRequest owner;

	HonorInfoListener(HonorInfoRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResponse(JSONObject jsondata)
	{

		try
		{
			owner.parseHonorInfo(jsondata);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

}
