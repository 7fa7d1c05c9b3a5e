/*
 * Dialog button handler that deletes from PushMessageStore the single PushMessage it was built
 * with, using the fragment only for its context. Which button was pressed is not checked, so it
 * belongs on the confirming button only.
 */
package com.obdera.frame.jpush.ui;

import android.content.DialogInterface;

import com.obdera.frame.jpush.bean.PushMessage;
import com.obdera.frame.jpush.core.PushMessageStore;

class MsgDeleteClickListener implements DialogInterface.OnClickListener {
	final MsgInfoFragment fragment;
	final PushMessage msg;

	MsgDeleteClickListener(MsgInfoFragment fragment, PushMessage msg) {
		this.fragment = fragment;
		this.msg = msg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PushMessageStore.delete(fragment.context, msg);
	}

}
