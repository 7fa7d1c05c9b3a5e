/*
 * Negative button handler of the update dialog that only finishes DownLoadDailog, so declining
 * starts no download.
 */
package com.obdera.frame.jpush.update;

import android.content.DialogInterface;

class DownLoadDismissListener implements DialogInterface.OnClickListener {
	final DownLoadDailog dailog;

	DownLoadDismissListener(DownLoadDailog dailog) {
		this.dailog = dailog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dailog.finish();
	}

}
