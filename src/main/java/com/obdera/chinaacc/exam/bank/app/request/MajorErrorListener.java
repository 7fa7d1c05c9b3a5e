/*
 * Routes Volley errors for a MajorRequest to its callback's onFailure. Requests built with the
 * context-only constructor have no callback, so their errors are dropped.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MajorErrorListener implements Response.ErrorListener {

	final MajorRequest owner;

	MajorErrorListener(MajorRequest owner) {
		this.owner = owner;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		if (owner.callback != null) {
			owner.callback.onFailure();
		}
	}

}
