/*
 * Volley error listener for a ChapterListRequest. Any error is reported as onFailure on the
 * owner's callback, if one is set, and the error itself is dropped.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChapterListErrorListener implements Response.ErrorListener {
	final ChapterListRequest owner;

	ChapterListErrorListener(ChapterListRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{

		if (owner.callback != null)
		{
			owner.callback.onFailure();
		}
	}
}
