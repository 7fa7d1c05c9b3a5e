/*
 * Handles the message list response. Each entry of pushMsgList is parsed into a PushMessage, the
 * batch is saved through PushMessageStore, and then the fragment reloads its list and hides the
 * loading view. Saving happens before loadMessages is called.
 */
package com.obdera.frame.jpush.ui;

import android.view.View;

import com.android.volley.Response;
import com.obdera.frame.jpush.bean.PushMessage;
import com.obdera.frame.jpush.core.PushMessageStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MsgInfoResponseListener implements Response.Listener<JSONObject> {

	final MsgInfoFragment fragment;

	MsgInfoResponseListener(MsgInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(JSONObject result) {
		List<PushMessage> list = new ArrayList<PushMessage>();
		// If pushMsgList is absent, getJSONArray throws, the catch leaves the list empty, and
		// saveAll and the reload below still run. Entries parsed before an exception are kept.
		try {
			JSONArray array = result.getJSONArray("pushMsgList");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					PushMessage pushMessage = new PushMessage();
					pushMessage.parse(array.optJSONObject(i));
					list.add(pushMessage);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PushMessageStore.saveAll(fragment.context, list);

		fragment.loadMessages();
		fragment.loadingView.setVisibility(View.GONE);

	}
}
