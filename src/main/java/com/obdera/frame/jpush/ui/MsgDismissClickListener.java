/*
 * Dialog button handler that only dismisses the dialog. The fragment it holds is never used, so
 * the click leaves stored messages untouched.
 */
package com.obdera.frame.jpush.ui;

import android.content.DialogInterface;

class MsgDismissClickListener implements DialogInterface.OnClickListener {
	final MsgInfoFragment fragment;

	MsgDismissClickListener(MsgInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
