/*
 * Ignores any error from saving user time, so the stored user time is not reset to 0.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SaveUserTimeErrorListener implements Response.ErrorListener {
	final SaveUserTimeRequest owner;

	SaveUserTimeErrorListener(SaveUserTimeRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{

	}
}
