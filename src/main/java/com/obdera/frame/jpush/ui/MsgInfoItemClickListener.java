/*
 * Tapping a row stores that message's state as true in PushMessageStore and then passes the
 * message to PushActionHandler. Because of the header row, a tap at position 1 reads
 * messages.get(0).
 */
package com.obdera.frame.jpush.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.frame.jpush.bean.PushMessage;
import com.obdera.frame.jpush.core.PushActionHandler;
import com.obdera.frame.jpush.core.PushMessageStore;

class MsgInfoItemClickListener implements AdapterView.OnItemClickListener {
	final MsgInfoFragment fragment;

	MsgInfoItemClickListener(MsgInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 列表带有头部，位置需减一
		PushMessage msg = fragment.messages.get(position - 1);
		PushMessageStore.updateState(fragment.context, msg, true);

		PushActionHandler.handle(fragment.context, msg);

	}

}
