/*
 * Handles the DownloadManager completion broadcast for the download UpdateDownAppService started,
 * reading downloadManager, downloadId and fileName from that service. Other downloads are ignored;
 * for its own it clears the progress notification, queries the status and either passes the APK
 * location to openDownloadedApk or shows a failure toast, then stops the service.
 */
package com.obdera.frame.jpush.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * 下载完成的广播：是本服务的下载时去掉进度通知；下载成功就打开安装界面，失败则提示。之后服务结束。
 */
class DownloadCompleteReceiver extends BroadcastReceiver {
	final UpdateDownAppService service;

	DownloadCompleteReceiver(UpdateDownAppService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// The broadcast arrives for every finished download, so the id must match this service's
		// own; a missing extra gives -1.
		if (service.downloadManager == null || id != service.downloadId) {
			return;
		}
		service.cancelNotification();
		Cursor c = service.downloadManager.query(new DownloadManager.Query().setFilterById(id));
		boolean success = false;
		String localUri = null;
		// A null cursor or one with no row leaves success false, and the failure toast is shown.
		if (c != null) {
			if (c.moveToFirst()) {
				success = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
				localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			}
			c.close();
		}
		if (success) {
			// When the download row has no local URI, the path is rebuilt from the public
			// Downloads directory plus service.fileName.
			Uri apk = localUri != null ? Uri.parse(localUri) : Uri.fromFile(new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), service.fileName));
			service.openDownloadedApk(apk);
		} else {
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
		}
		service.stopSelf();
	}
}
