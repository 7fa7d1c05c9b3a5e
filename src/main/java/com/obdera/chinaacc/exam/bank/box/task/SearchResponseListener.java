/*
 * Delivers a parsed search reply. A null bean gives onFailure. A code for which the owner's
 * handleRetryCode returns true gives no callback at all. Any other code, not only success codes,
 * reaches onSuccess.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.box.entity.SearchBean;

class SearchResponseListener implements Response.Listener<String> {
	final SearchRequest owner;

	SearchResponseListener(SearchRequest searchRequest) {
		owner = searchRequest;
	}

	@Override
	public void onResponse(String response) {
		SearchBean searchBean = owner.parseSearchBean(response);
		if (searchBean == null || !owner.handleRetryCode(""+searchBean.code)) {
			if (owner.callback != null && searchBean != null) {
				owner.callback.onSuccess(searchBean);
			} else if (owner.callback != null) {
				owner.callback.onFailure();
			}
		}
	}
}
