/*
 * Service that downloads an update APK through the system DownloadManager and mirrors its progress
 * in its own notification. onCreate registers a receiver for ACTION_DOWNLOAD_COMPLETE and a
 * content observer on the downloads provider. Each onStart builds a Wi-Fi-only request into the
 * public Downloads folder, enqueues it unless the same URL is already running, and posts an
 * indeterminate notification. The observer then queries the enqueued id on every change and turns
 * bytes so far over total into a percentage. When setup fails, the URL is opened in a browser and
 * the service stops itself. onDestroy unregisters both listeners.
 */
package com.obdera.frame.jpush.update;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.obdera.R;

import java.io.File;

public class UpdateDownAppService extends Service {
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_URL = "url";
	public static final String ACTION_CANCEL_UPDATE = "com.obdera.frame.action.CancleUpdate";
	private NotificationManager notificationManager;
	DownloadManager downloadManager;
	/**
	 * Set by enqueue, and the observer filters its queries by it. If onStart runs again, it holds
	 * only the latest download.
	 */
	long downloadId;

	String fileName;
	private static final int NOTIFICATION_ID = 123123120;
	/**
	 * Matches the 0 to 100 percentage that the observer computes.
	 */
	private static final int PROGRESS_MAX = 100;
	private String title;
	private NotificationCompat.Builder notificationBuilder;

	/**
	 * Built with a reference to this service. It is registered for ACTION_DOWNLOAD_COMPLETE in
	 * onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver downloadCompleteReceiver = new DownloadCompleteReceiver(this);

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(downloadCompleteReceiver, filter);

		// Passing true also delivers changes on URIs below this one, such as individual download
		// rows.
		Uri uri = Uri.parse("content://downloads/my_downloads");
		getContentResolver().registerContentObserver(uri, true,
				downloadObserver);
	}

	/**
	 * The framework's default onStartCommand calls this older callback. A null intent, which a
	 * restarted sticky service can receive, stops the service at once.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			stopSelf();
			return;
		}
		this.title = intent.getStringExtra(EXTRA_TITLE);
		String url = intent.getStringExtra(EXTRA_URL);

		// downloadManager is assigned here rather than in onCreate, so the observer and
		// isDownloading both rely on onStart having run.
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		Uri uri = Uri.parse(url);
		DownloadManager.Request downRequest = new DownloadManager.Request(uri);
		// NETWORK_WIFI keeps the download off mobile data, and roaming is disallowed as well.
		downRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		downRequest.setAllowedOverRoaming(false);
		// The MIME type comes from the URL's file extension. getMimeTypeFromExtension returns null
		// when the extension is not recognised.
		downRequest.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));

		// On API 11 and above, the system's own download notification is hidden, so the service's
		// notification is the visible progress. setVisibleInDownloadsUi still lists the download
		// in the Downloads app.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			downRequest
					.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		}
		downRequest.setVisibleInDownloadsUi(true);

		File externalStoragePublicDirectory = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// An existing directory needs nothing. Only a missing directory that mkdirs cannot create
		// sends the user to the browser and stops the service.
		if (externalStoragePublicDirectory.exists()
				&& externalStoragePublicDirectory.isDirectory()) {

		} else {
			if (!externalStoragePublicDirectory.mkdirs()) {
				openInBrowser(url);
				stopSelf();
				return;
			}
		}
		// A millisecond-timestamp name gives each run a new file instead of colliding with an
		// earlier download.
		fileName = System.currentTimeMillis() + ".apk";
		downRequest.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, fileName);
		downRequest.setTitle(title);

		// isDownloading only looks at running downloads, so a paused or pending download of the
		// same URL is enqueued again. Any exception from enqueue falls back to the browser.
		if (!isDownloading(uri)) {
			try {
				startDownload(title, downRequest);

			} catch (Exception e) {
				openInBrowser(url);
				stopSelf();
			}
		} else {
			// For a URL that is already running, only a toast appears and the service keeps
			// running with its listeners registered.
			Toast.makeText(getApplicationContext(), "正在下载", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onDestroy() {
		if (downloadCompleteReceiver != null) {
			unregisterReceiver(downloadCompleteReceiver);
		}
		if (downloadObserver != null) {
			getContentResolver().unregisterContentObserver(downloadObserver);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The Handler is created while the service is constructed on the main thread, so onChange runs
	 * there. For example, 3,145,728 of 10,485,760 bytes gives 30.
	 */
	ContentObserver downloadObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			Cursor c = downloadManager.query(query);
			if (c != null) {
				if (c.moveToFirst()) {
					long downloadedBytes = c
							.getLong(c
									.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					long totalBytes = c
							.getLong(c
									.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					// The total is -1 until the size is known. This check skips those updates and
					// also avoids dividing by zero.
					if (totalBytes > 0)
						updateProgress((int) (downloadedBytes * 100 / totalBytes));
				}
				c.close();
			}
		}

	};

	/**
	 * Opens the installer on the given URI. FLAG_ACTIVITY_NEW_TASK is required because a service
	 * is not an Activity context, and exceptions such as no matching activity are printed and
	 * ignored.
	 */
	void openDownloadedApk(Uri fileUri) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(fileUri,
					"application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean isDownloading(Uri uri) {
		boolean success = false;
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterByStatus(DownloadManager.STATUS_RUNNING);
		Cursor c = downloadManager.query(q);
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String url = c.getString(c
						.getColumnIndex(DownloadManager.COLUMN_URI));
				Uri checkUri = Uri.parse(url);
				if (checkUri.equals(uri)) {
					success = true;
					break;
				}
				c.moveToNext();
			}
			c.close();
			Log.v("DOWN",
					String.format("%s is downloading.return %s.", uri.toString(),
							String.valueOf(success)));
		}
		return success;
	}

	/**
	 * Only paused downloads are inspected. For example, with paused ids 5 and 7, id 7 gives true
	 * and id 9 gives false.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean isDownloadSuccessful(long id) {
		// 查询结果为空时返回 true
		boolean success = true;
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterByStatus(DownloadManager.STATUS_PAUSED);
		Cursor c = downloadManager.query(q);
		if (c != null && c.getCount() > 0) {
			success = false;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				if (c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)) == id) {
					success = true;
					break;
				}
				c.moveToNext();
			}
			c.close();
		}
		return success;
	}

	/**
	 * notificationManager is set only in startDownload, so before any download starts this does
	 * nothing.
	 */
	protected void cancelNotification() {
		if (notificationManager != null) {
			notificationManager.cancel(NOTIFICATION_ID);
		}
	}

	/**
	 * Enqueues first so that downloadId is set before the notification appears. The progress
	 * starts indeterminate until the observer's first updateProgress switches it to determinate.
	 * setOngoing keeps the user from swiping it away.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void startDownload(String title, DownloadManager.Request request) {
		downloadId = downloadManager.enqueue(request);
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setOngoing(true)
				.setContentTitle(title)
				.setProgress(PROGRESS_MAX, 0, true)
				.setSmallIcon(R.drawable.ic_launcher);

		Notification notification = notificationBuilder.build();
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Rebuilds and reposts under the same id so the notification is updated in place. It needs
	 * startDownload to have created notificationBuilder and notificationManager first.
	 */
	public void updateProgress(int progress) {
		notificationBuilder.setProgress(PROGRESS_MAX, progress, false);
		notificationManager.notify(NOTIFICATION_ID,
				notificationBuilder.build());
	}

	/**
	 * Fallback used whenever DownloadManager setup fails. It views the URL with
	 * FLAG_ACTIVITY_NEW_TASK, which a service context requires, and shows a toast if startActivity
	 * throws, such as when nothing can open the URL.
	 */
	private void openInBrowser(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri;
		try {
			uri = Uri.parse(url);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(uri);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "未安装浏览器",
					Toast.LENGTH_SHORT).show();
		}
	}
}
