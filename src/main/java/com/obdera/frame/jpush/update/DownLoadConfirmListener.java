/*
 * Positive button of the update prompt: starts the download through DownLoadDailog.startUpdate,
 * then calls its finish so the prompt closes.
 */
package com.obdera.frame.jpush.update;

import android.content.DialogInterface;

/**
 * "马上更新"：开始下载新版本，关闭提示
 */
class DownLoadConfirmListener implements DialogInterface.OnClickListener {
	final DownLoadDailog dailog;

	DownLoadConfirmListener(DownLoadDailog dailog) {
		this.dailog = dailog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dailog.startUpdate();
		dailog.finish();
	}

}
