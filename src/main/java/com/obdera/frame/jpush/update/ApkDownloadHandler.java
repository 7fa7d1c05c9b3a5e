/*
 * Runs on the looper that ApkDownloader passes in and turns the download thread's messages into
 * notification changes. A progress message redraws the bar and the percentage text, then reposts
 * the notification. Completion cancels the notification and opens the installer, while failure
 * only cancels it. It reads ApkDownloader's notification fields directly, so they must exist
 * before any message arrives.
 */
package com.obdera.frame.jpush.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.R;
import com.obdera.frame.log.Logger;

class ApkDownloadHandler extends Handler {

	final ApkDownloader apkDownloader;

	ApkDownloadHandler(ApkDownloader apkDownloader, Looper looper) {
		super(looper);
		this.apkDownloader = apkDownloader;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ApkDownloader.MSG_PROGRESS:
			Logger.debug("ApkDownloader", String.valueOf(msg.obj));
			// msg.obj must be a boxed Integer percentage, because the casts below fail for
			// anything else sent as MSG_PROGRESS. The bar maximum is 100.
			apkDownloader.notification.contentView.setProgressBar(
					R.id.notify_progressBar, 100,
					(Integer) msg.obj, false);
			apkDownloader.notification.contentView.setTextViewText(
					R.id.notify_textView, ((Integer) msg.obj) + "%");
			System.out.println((Integer) msg.obj);
			// Notifying again under the same NOTIFICATION_ID replaces the existing notification
			// instead of adding a new one.
			apkDownloader.notificationManager.notify(
					ApkDownloader.NOTIFICATION_ID,
					apkDownloader.notification);
			break;
		case ApkDownloader.MSG_DOWNLOAD_COMPLETE:
			apkDownloader.notificationManager
					.cancel(ApkDownloader.NOTIFICATION_ID);
			apkDownloader.openDownloadedApk();
			break;
		case ApkDownloader.MSG_DOWNLOAD_FAILED:
			apkDownloader.notificationManager
					.cancel(ApkDownloader.NOTIFICATION_ID);
			break;
		}
	}

}
