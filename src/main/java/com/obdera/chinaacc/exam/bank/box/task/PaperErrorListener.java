/*
 * Turns any Volley error from the paper request into PaperTask's onFailure callback, skipping it
 * when no callback is set.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PaperErrorListener implements Response.ErrorListener {

	final PaperTask task;

	PaperErrorListener(PaperTask task) {
		this.task = task;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (task.callback != null) {
			task.callback.onFailure();
		}
	}
}
