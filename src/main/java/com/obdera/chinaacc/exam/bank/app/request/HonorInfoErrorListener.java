/*
 * Ignores every Volley error for an honor request, so nothing is reported and ScoreLevelCache is
 * left untouched.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class HonorInfoErrorListener implements Response.ErrorListener {
	final HonorInfoRequest owner;

	HonorInfoErrorListener(HonorInfoRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{

	}
}
