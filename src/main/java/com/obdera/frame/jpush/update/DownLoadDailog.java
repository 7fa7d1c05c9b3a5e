/*
 * Activity without a title bar whose only content is an update prompt. It reads the download URL
 * and an HTML message from its launching intent and shows a dialog. The activity finishes when the
 * dialog is cancelled or declined, and the positive button goes to DownLoadConfirmListener.
 * startUpdate either hands the URL to UpdateDownAppService or, on older platforms, opens it with
 * ACTION_VIEW.
 */
package com.obdera.frame.jpush.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;

public class DownLoadDailog extends Activity {
	private String url, message, title;
	private static String apkFileName = System.currentTimeMillis() + "_.apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before any content is set, so it comes right after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		readIntent();
		showUpdateDialog(message);
	}

	private void readIntent() {
		Intent intent = getIntent();
		// Either extra is null when the launching intent lacks it.
		url = intent.getStringExtra("NOTIFICATION_URI");
		message = intent.getStringExtra("NOTIFICATION_MESSAGE");
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void showUpdateDialog(String msg) {
		// Html.fromHtml is given an empty string rather than null when no message was sent.
		if (msg == null) {
			msg = "";
		}
		AlertDialog.Builder adb;

		// API 14 and above uses the device default dark theme and API 11 to 13 uses Holo dark.
		// Earlier versions use the plain builder, because the theme constructor only exists from
		// API 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			adb = new AlertDialog.Builder(this,
					AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				adb = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_DARK);
			} else {
				adb = new AlertDialog.Builder(this);
			}
		}
		// Cancelling with back or an outside touch also finishes the activity, so the empty host
		// activity never stays behind. The message is parsed as HTML, so its tags render rather
		// than appear literally.
		adb.setCancelable(true)
				.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.setTitle("升级提醒")
				.setMessage(Html.fromHtml(msg))
				.setPositiveButton("马上更新", new DownLoadConfirmListener(this))
				.setNegativeButton("以后再说", new DownLoadDismissListener(this))
				.create().show();
	}

	/**
	 * GINGERBREAD_MR1 is API 10, so API 11 and above starts the DownloadManager-based service, and
	 * only API 10 and below opens the URL directly.
	 */
	final void startUpdate() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			Intent intent = new Intent(getApplicationContext(),
					UpdateDownAppService.class);
			intent.putExtra(UpdateDownAppService.EXTRA_TITLE, title);
			intent.putExtra(UpdateDownAppService.EXTRA_URL, url);
			startService(intent);
		} else {
			openUrl(url);
		}
	}

	/**
	 * A Uri.parse exception ends the method silently. Because this runs in an Activity, no
	 * FLAG_ACTIVITY_NEW_TASK is needed, unlike the service's openInBrowser.
	 */
	private void openUrl(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri;
		try {
			uri = Uri.parse(url);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		intent.setData(uri);
		startActivity(intent);
	}
}
