/*
 * Robolectric tests of the in-app update path against a test server started for each test. The
 * first test follows the prompt dialog to UpdateDownAppService, inspects the request it queues
 * with the shadowed DownloadManager, drives progress and completion by hand, and checks the
 * notification and install intent. ListedDownloadManager replaces the shadow's query results with
 * a full MatrixCursor. The second test runs ApkDownloader over HTTP and waits for it to save the
 * package and open the installer.
 */
package com.obdera.chinaacc.exam.bank.update;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.frame.jpush.update.ApkDownloader;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.frame.jpush.update.UpdateDownAppService;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update: the prompt, the DownloadManager download with its notification, the installer; ApkDownloader. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
	private static final String APK_MIME = "application/vnd.android.package-archive";
	/**
	 * Started in setUp and stopped in tearDown around every test.
	 */
	private ExamServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// the platform's MIME table (empty under Robolectric)
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", APK_MIME);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The platform's download list: Robolectric's query cursor lacks part of the Cursor API (isAfterLast); a full copy. */
	@Implements(DownloadManager.class)
	public static class ListedDownloadManager extends ShadowDownloadManager {
		@Implementation
		@Override
		protected Cursor query(DownloadManager.Query query) {
			// Six columns are copied row by row: id, status, both URIs and both byte counts.
			Cursor rows = super.query(query);
			String[] columns = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_URI,
					DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
					DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR};
			MatrixCursor copy = new MatrixCursor(columns);
			while (rows.moveToNext()) {
				copy.addRow(new Object[] {rows.getLong(rows.getColumnIndex(columns[0])),
						rows.getInt(rows.getColumnIndex(columns[1])), rows.getString(rows.getColumnIndex(columns[2])),
						rows.getString(rows.getColumnIndex(columns[3])), rows.getLong(rows.getColumnIndex(columns[4])),
						rows.getLong(rows.getColumnIndex(columns[5]))});
			}
			// The shadow's cursor is closed once copied; callers close the returned copy.
			rows.close();
			return copy;
		}
	}

	/** Job 4: "马上更新" starts the service, which hands DownloadManager the package; on completion the installer opens. */
	@Test
	@Config(shadows = ListedDownloadManager.class)
	public void updateNowDownloadsThePackageAndOpensTheInstaller() {
		// The package URL points at the test server, so the queued request and the prompt extras
		// can be compared with it.
		String apkUrl = server.baseUrl() + "/download/exambank.apk";
		Intent prompt = new Intent(app, DownLoadDailog.class).putExtra("NOTIFICATION_URI", apkUrl)
				.putExtra("NOTIFICATION_MESSAGE", "<p>新版本2.0.0：</p><p>1. 新增真题离线下载；</p>");
		DownLoadDailog dailog = Robolectric.buildActivity(DownLoadDailog.class, prompt).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("升级提醒", shadowOf(alert).getTitle().toString());
		assertTrue(shadowOf(alert).getMessage().toString().contains("新增真题离线下载"));
		// Pressing the positive button should finish the prompt and start the service; idling the
		// main looper runs anything the click posted.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(dailog.isFinishing());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateDownAppService.class.getName(), start.getComponent().getClassName());
		assertEquals(apkUrl, start.getStringExtra(UpdateDownAppService.EXTRA_URL));

		// Robolectric only records started services, so the service is built and given its start
		// command here, with start id 1.
		Robolectric.buildService(UpdateDownAppService.class, start).create().startCommand(0, 1);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadowDownloads = shadowOf(downloads);
		assertEquals(1, shadowDownloads.getRequestCount());
		// The id of the queued request is read back through ListedDownloadManager's copied cursor.
		Cursor listed = downloads.query(new DownloadManager.Query());
		assertTrue(listed.moveToFirst());
		long id = listed.getLong(listed.getColumnIndex(DownloadManager.COLUMN_ID));
		listed.close();
		DownloadManager.Request request = shadowDownloads.getRequest(id);
		ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
		assertEquals(apkUrl, shadowRequest.getUri().toString());
		assertEquals(APK_MIME, shadowRequest.getMimeType().toString());
		// Only the .apk suffix of the destination is checked; its directory is left to the
		// service.
		assertTrue(shadowRequest.getDestination().getPath().endsWith(".apk"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service's progress notification must be posted under this id as soon as the download
		// is queued.
		assertNotNull(shadowOf(notifications).getNotification(123123120));
		// Total is 50 MiB (52,428,800 bytes) and 25 MiB so far, so the expected progress is 25/50
		// = 50 percent.
		shadowRequest.setTotalSize(50L << 20);
		shadowRequest.setBytesSoFar(25L << 20);
		// The service is expected to refresh progress when this downloads URI changes; idling the
		// looper delivers that change.
		app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
		ShadowLooper.idleMainLooper();
		assertEquals(50, shadowOf(notifications).getNotification(123123120).extras.getInt(Notification.EXTRA_PROGRESS));

		// Completion is simulated as the platform reports it: the status is set on the request,
		// then the broadcast carries the download id.
		shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		ShadowLooper.idleMainLooper();
		// On completion, the progress notification must be gone and the installer must open for
		// the exact destination URI, with the package MIME type.
		assertNull(shadowOf(notifications).getNotification(123123120));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK_MIME, install.getType());
		assertEquals(shadowRequest.getDestination(), install.getData());
	}

	/** ApkDownloader: fetches the package from the stand-in under its own progress notification, then the installer. */
	@Test
	public void apkDownloaderSavesThePackageAndOpensTheInstaller() throws Exception {
		String savePath = app.getFilesDir().getAbsolutePath();
		new ApkDownloader(app, server.baseUrl() + "/download/exambank.apk", savePath, "考试题库").startDownload();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// ApkDownloader's own notification must already be posted when startDownload returns.
		Notification progress = shadowOf(notifications).getNotification(20);
		assertNotNull(progress);
		// The download runs off the main thread, so the test polls until an activity start is
		// recorded.
		assertTrue(TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		assertNull(shadowOf(notifications).getNotification(20));
		// The package is always written as temp.apk in the save directory, and its bytes must
		// match the server's body.
		File apk = new File(savePath, "temp.apk");
		assertEquals("stand-in package of version 2.0.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK_MIME, install.getType());
		// Compared by path because the intent's data is a file URI for that absolute path.
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}
}
