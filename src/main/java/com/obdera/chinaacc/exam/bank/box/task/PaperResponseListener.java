/*
 * Handles a successful paper-list reply: it parses it through PaperTask, lets the retry-code
 * handling take it, merges practice counts with the locally stored papers, then reports success
 * and has the task save the merged list. Any other outcome reports failure.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfos;
import com.obdera.frame.util.StringUtils;

import java.util.List;

class PaperResponseListener implements Response.Listener<String> {

	final PaperTask task;

	PaperResponseListener(PaperTask task) {
		this.task = task;
	}

	@Override
	public void onResponse(String response) {
		PaperInfos info = task.parsePaperInfos(response);

		if (info != null && task.handleRetryCode(info.code + "")) {
			return;
		}

		if (task.callback != null && info != null && info.code == 1
				&& info.paper != null) {

			// For each fetched paper, a local row with the same paperId and both counts present
			// sets studyTimes to the larger number; for example network "3" and local "5" give
			// "5". A count that is not an integer makes parseInt throw out of onResponse.
			List<PaperInfo> localPaper = task.queryLocalPapers();
			if (localPaper != null && localPaper.size() > 0) {
				for (PaperInfo paper : info.paper) {
					String netStudy = paper.getStudyTimes();
					for (PaperInfo pi : localPaper) {
						String localStudy = pi.getStudyTimes();

						if (paper.getPaperId().equals(pi.getPaperId())
								&& !StringUtils.isEmpty(netStudy)
								&& !StringUtils.isEmpty(localStudy)) {
							paper.setStudyTimes(Integer.parseInt(netStudy) > Integer
									.parseInt(localStudy) ? netStudy
									: localStudy);
						}
					}
				}
			}
			// The callback sees the merged list first; handlePapers then queues a save of that
			// same object, so the stored counts include the local maximum.
			task.callback.onSuccess(info);
			task.handlePapers(info);
		} else {
			if (task.callback != null) {
				task.callback.onFailure();
			}
		}
	}
}
