/*
 * Volley success callback that passes only getContent() of the fetched PushDetail to the
 * activity's showContent. No other field of the response is used.
 */
package com.obdera.frame.jpush.ui;

import com.android.volley.Response;
import com.obdera.frame.jpush.bean.PushDetail;

class MsgDetailResponseListener implements Response.Listener<PushDetail> {
	final MsgDetailActivity activity;

	MsgDetailResponseListener(MsgDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(PushDetail response) {
		activity.showContent(response.getContent());

	}

}
