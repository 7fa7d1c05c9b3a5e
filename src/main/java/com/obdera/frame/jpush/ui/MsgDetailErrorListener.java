/*
 * Volley failure callback for the detail request. It hides the activity's loading view and loads a
 * fixed network-error text into the web view in place of the detail. The error object itself is
 * never inspected.
 */
package com.obdera.frame.jpush.ui;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MsgDetailErrorListener implements Response.ErrorListener {

	final MsgDetailActivity activity;

	MsgDetailErrorListener(MsgDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.loadingView.setVisibility(View.GONE);
		activity.webView.loadData("页面请求失败,请检查网络是否异常!", "text/html; charset=UTF-8",
				null);

	}

}
