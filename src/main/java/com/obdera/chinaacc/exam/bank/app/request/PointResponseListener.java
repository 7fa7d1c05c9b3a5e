/*
 * Receives PointRequest replies. It returns early if the owner's handleRetryCode accepts the code;
 * otherwise it parses the points and passes them to onSuccess.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import java.util.List;

import com.android.volley.Response.Listener;
import com.obdera.chinaacc.exam.bank.app.entity.PointBean;
import com.obdera.frame.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PointResponseListener implements Listener<String> {
	final PointRequest owner;

	PointResponseListener(PointRequest owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(String jsonObject) {
		Logger.d("PointListRequest", jsonObject);
		try {
			JSONObject jsonData = new JSONObject(jsonObject);
			String code = jsonData.optString("code");
			// True means the owner is handling this code itself, so this reply is neither parsed
			// nor passed to the callback.
			boolean needRetry = owner.handleRetryCode(code);
			if (needRetry) {
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An unparseable body falls through to here, yields an empty list and still triggers
		// onSuccess.
		List<PointBean> pointlist = owner.parsePoints(jsonObject);
		if (owner.callback != null) {
			owner.callback.onSuccess(pointlist);
		}
	}

}
