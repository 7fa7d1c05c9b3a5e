/*
 * Downloads an APK over HTTP into a temp file, then opens the platform installer on it while
 * showing progress in an ongoing notification. The constructor builds the notification and a
 * handler on the main looper. startDownload posts the notification, prepares the file and starts
 * DownloadThread. That thread streams the body to disk and sends progress, completion or failure
 * messages back to the handler. ApkDownloadHandler then updates or cancels the notification and
 * calls openDownloadedApk, so all UI work runs on the main thread while the I/O stays on the
 * worker.
 */
package com.obdera.frame.jpush.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.obdera.R;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * apk下载和安装
 */

public class ApkDownloader {
	/**
	 * ApkDownloadHandler switches on exactly these codes.
	 */
	public static final int MSG_PROGRESS = 0x4001;
	public static final int MSG_DOWNLOAD_COMPLETE = 0x4002;
	public static final int MSG_DOWNLOAD_FAILED = 0x40013;
	private static final String TAG = "ApkDownloader";
	/**
	 * A single id for the progress notification, so each update replaces the last one and cancel
	 * removes it.
	 */
	static final int NOTIFICATION_ID = 20;
	/**
	 * Appended to savePath, so every download writes to the same temp.apk in that directory.
	 */
	public static String TEMP_FILE_SUFFIX = "/temp.apk";

	private Context context;
	private String url;
	private File apkFile;

	private Handler handler;
	private String title;
	/**
	 * Package-visible so ApkDownloadHandler can update and cancel it.
	 */
	Notification notification = null;
	NotificationManager notificationManager = null;

	private String savePath;

	/**
	 * The icon comes from NOTIFICATION_ICON in client_preferences and falls back to the launcher
	 * icon. The same value sets both the status-bar icon and the image in the custom layout. The
	 * bar starts at 0 of 100 with the text "0%".
	 */
	@SuppressLint("HandlerLeak")
	private void initNotification() {

		SharedPreferences preference = context.getSharedPreferences(
				"client_preferences", Context.MODE_PRIVATE);

		notification = new Notification(preference.getInt(
				"NOTIFICATION_ICON", R.drawable.ic_launcher), title,
				System.currentTimeMillis());
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notifi_layout);

		notification.contentView.setImageViewResource(R.id.notify_imageView,
				preference.getInt("NOTIFICATION_ICON",
						R.drawable.ic_launcher));
		notification.contentView.setProgressBar(R.id.notify_progressBar, 100,
				0, false);
		notification.contentView.setTextViewText(R.id.notify_textView, "0%");

		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				0, new Intent(), 0);
		notification.contentIntent = pendingIntent;
		// Assigning the flags rather than OR-ing them makes FLAG_NO_CLEAR the only flag. The user
		// cannot swipe the notification away, so only a cancel call removes it.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Binding to the main looper means the worker's messages are handled on the UI thread,
		// whichever thread built this object.
		handler = new ApkDownloadHandler(this, Looper.getMainLooper());

	}

	/**
	 * fileName is used only as the notification's ticker text. The file on disk is always savePath
	 * plus TEMP_FILE_SUFFIX.
	 */
	public ApkDownloader(Context context, String urlPath, String savePath,
			String fileName) {
		this.context = context;
		this.url = urlPath;
		this.savePath = savePath;
		this.title = fileName;
		// initNotification reads context and title, so it must run after they are assigned.
		initNotification();
	}

	public void startDownload() {
		// The notification is posted before the url and savePath checks, so it is already visible
		// when either check returns early.
		notificationManager.notify(NOTIFICATION_ID, notification);
		if (StringUtils.isEmpty(url) || StringUtils.isEmpty(savePath)) {
			return;
		}
		FileUtils.createDir(savePath);
		apkFile = new File(savePath + TEMP_FILE_SUFFIX);
		System.out.println(savePath + TEMP_FILE_SUFFIX);
		// An IOException while creating the file ends the call before any thread starts. An
		// existing temp.apk is reused and later truncated by FileOutputStream.
		if (!apkFile.exists()) {
			try {
				apkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		new DownloadThread().start();

	}

	/**
	 * Performs the blocking HTTP GET off the main thread. It reports back only through handler
	 * messages.
	 */
	class DownloadThread extends Thread {
		@Override
		public void run() {
			int progress = 0;
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Both the connection timeout and the socket read timeout are 50000 ms, that is 50
			// seconds.
			httpClient.getParams().setParameter("http.connection.timeout",
					50000);
			httpClient.getParams().setParameter("http.socket.timeout",
					50000);
			try {
				HttpResponse httpRes = httpClient.execute(new HttpGet(url));
				HttpEntity httpEntity = httpRes.getEntity();
				long length = httpEntity.getContentLength();
				InputStream is = httpEntity.getContent();
				// When getContent returns null, neither completion nor failure is posted.
				if (is != null) {
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];
					int read = -1;
					int count = 0;
					while ((read = is.read(buf)) != -1) {
						count += read;
						// The multiplication is done in long, so count*100 cannot overflow int.
						// For example, with length 2,000,000 and count 1,024,000 this gives 51.
						int tempProgress = (int) (count * 100L / length);
						fos.write(buf, 0, read);
						// A message goes out only when the percentage is a multiple of 10 and
						// differs from the last one sent, which gives at most about ten updates.
						// Because reads are 1024-byte chunks, a step that jumps past a multiple of
						// 10 sends nothing for it.
						if (tempProgress % 10 == 0
								&& progress != tempProgress) {
							progress = tempProgress;
							Message msg = handler.obtainMessage(
									MSG_PROGRESS, progress);
							handler.sendMessage(msg);
						}
					}
					fos.flush();
					if (fos != null) {
						fos.close();
					}
					// Completion is reported whenever the file exists after the stream ends, and
					// the handler then launches the installer.
					if (apkFile.exists()) {
						handler.sendMessage(handler
								.obtainMessage(MSG_DOWNLOAD_COMPLETE));
					} else {
						handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(ApkDownloader.TAG, e.toString());
				handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
			} finally {
				// Runs on both success and failure, so the client's connections are always
				// released.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	final void openDownloadedApk() {
		try {
			String chmodTarget = apkFile.getAbsolutePath();
			FileUtils.chmod("644", chmodTarget);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + chmodTarget),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
