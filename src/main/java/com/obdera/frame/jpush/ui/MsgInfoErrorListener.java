/*
 * Volley failure callback for the message list request that only hides the fragment's loading
 * view. Nothing is saved or reloaded, so the list keeps what it already showed.
 */
package com.obdera.frame.jpush.ui;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MsgInfoErrorListener implements Response.ErrorListener {

	final MsgInfoFragment fragment;

	MsgInfoErrorListener(MsgInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.loadingView.setVisibility(View.GONE);
	}

}
