/*
 * Turns any Volley error from the learning-report request into LearnReportTask's onFailure
 * callback, when a callback is set.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ReportErrorListener implements Response.ErrorListener {

	final LearnReportTask task;

	ReportErrorListener(LearnReportTask task) {
		this.task = task;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (task.callback != null) {
			task.callback.onFailure();
		}
	}

}
