/*
 * Handles a learning-report reply: it parses it through LearnReportTask, lets the retry-code
 * handling take it, and on code 1 reports success and caches the raw body per subject; otherwise
 * it reports failure.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.entity.LearnReportInfo;

class ReportResponseListener implements Response.Listener<String> {

	final LearnReportTask task;
	/**
	 * The subject ID captured when the request was built, so the cache key matches the request,
	 * not the current preference.
	 */
	final String subjectId;

	ReportResponseListener(LearnReportTask task, String subjectId) {
		this.task = task;
		this.subjectId = subjectId;
	}

	@Override
	public void onResponse(String response) {
		LearnReportInfo info = task.parseLearnReport(response);

		// A handled retry code ends processing with no callback; a body that gives no info fails.
		if (info != null && task.handleRetryCode(info.code + "")) {
			return;
		}

		if (task.callback != null && info != null && info.code == 1) {
			task.callback.onSuccess(info);
			// Cached only on code 1, after onSuccess, under "learnReport" + subjectId; for example
			// subject "12" gives the key "learnReport12", holding the unparsed body.
			AppPreferences.getInstance().saveString("learnReport" + subjectId, response);
		} else {
			if (task.callback != null) {
				task.callback.onFailure();
			}
		}
	}

}
