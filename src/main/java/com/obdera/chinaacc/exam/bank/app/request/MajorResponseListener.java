/*
 * Handles a successful HTTP reply for MajorRequest. The owner first decides from the code whether
 * to retry; if not, the body is parsed and the list passed to onSuccess.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import java.util.List;

import com.android.volley.Response.Listener;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.frame.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class MajorResponseListener implements Listener<String> {
	final MajorRequest owner;

	MajorResponseListener(MajorRequest owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(String jsonObject) {
		Logger.d("MajorListRequest", "response = " + jsonObject);
		try {
			JSONObject jsonData = new JSONObject(jsonObject);
			String code = jsonData.optString("code");
			// When this is true the owner has taken over this code, so nothing is parsed and no
			// callback fires.
			boolean needRetry = owner.handleRetryCode(code);
			if (needRetry) {
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A body that failed to parse above still gets here; parseMajors then returns an empty
		// list and onSuccess is called with it.
		List<MajorEntity> majorEntities = owner.parseMajors(jsonObject);
		if (owner.callback != null) {
			owner.callback.onSuccess(majorEntities);
		}
	}

}
