/*
 * Reports a Volley error of a search request as onFailure on its callback, skipping the call when
 * the callback is null.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SearchErrorListener implements Response.ErrorListener {
	final SearchRequest owner;

	SearchErrorListener(SearchRequest searchRequest) {
		owner = searchRequest;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (owner.callback != null) {
			owner.callback.onFailure();
		}
	}
}
