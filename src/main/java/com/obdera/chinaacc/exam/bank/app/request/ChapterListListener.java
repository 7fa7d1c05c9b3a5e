/*
 * Handles a chapter-list reply. If its code asks for a retry, the owner restarts its token task
 * and nothing is reported. Otherwise the raw text is parsed and passed to the callback.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ChapterListListener implements Response.Listener<String> {
	final ChapterListRequest owner;

	ChapterListListener(ChapterListRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResponse(String response)
	{
		try
		{
			JSONObject json = new JSONObject(response);
			String code = json.optString("code");
			if (owner.handleRetryCode(code))
			{
				return;
			}
		}
		catch (JSONException e)
		{
			// A body that is not JSON is only logged here, and the same text still goes on to
			// parseChapterList below.
			e.printStackTrace();
		}

		Logger.info("ChapterListRequest", response);

		List chapters = owner.parseChapterList(response);
		if (owner.callback != null)
		{
			owner.callback.onSuccess(chapters);
		}
	}
}
