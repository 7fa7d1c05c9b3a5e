/*
 * Activity that wraps a WebView opening a shop page under the base URL from the "memberapi" config
 * property. initLayout binds the header views and configures the WebView. It then attaches three
 * helpers before loading the home URL: one for progress and title, one for downloads, and one that
 * keeps link navigation inside the view. The back key walks the WebView history before leaving,
 * while the header back button finishes the activity at once.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.ui.AppBaseActivity;
import com.obdera.frame.config.ConfigManager;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DiscoverWebAct extends AppBaseActivity {

	/**
	 * Built once per instance from ConfigManager. String concatenation turns an absent property
	 * into the text "null" at the start of the URL.
	 */
	private final String HOME_URL = ConfigManager.getInstance().getProperties().getProperty("memberapi") + "/phoneshop/ydtc/";

	private WebView webView;
	private ProgressBar progressBar;
	private ImageView backButton;
	private TextView titleView;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_exam_web);
		webView = (WebView) findViewById(R.id.exam_web_webview);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		backButton = (ImageView) findViewById(R.id.iv_head_left);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		titleView.setVisibility(View.VISIBLE);

		WebSettings setting = webView.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(true);
		// JavaScript is enabled and may open windows on its own, while file access from the page
		// is turned off.
		setting.setAllowFileAccess(false);

		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setDownloadListener(new ExternalDownloadListener());
		webView.setWebViewClient(new UrlOverrideClient());
		// The clients are attached before this load, so the first page already reports its
		// progress, title and downloads.
		webView.loadUrl(HOME_URL);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// backButton is the only view this activity registers for clicks, so any click here leaves
		// the screen.
		finish();
		super.onClick(v);
	}

	@Override
	protected void initLogic() {

	}

	@Override
	protected void cleanUp() {

	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 99 or above the bar hides, so 98 keeps it visible and 99 hides it; either way the
			// bar still receives the value.
			if (newProgress >= 99) {
				progressBar.setVisibility(View.INVISIBLE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The loaded page's title replaces the header text each time the WebView reports one.
			titleView.setText(title);
			super.onReceivedTitle(view, title);
		}
	}

	private class ExternalDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// From FROYO on, the download goes to the system DownloadManager; below that, the URL
			// is handed to any app that handles ACTION_VIEW.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setShowRunningNotification(true);
				request.setVisibleInDownloadsUi(true);

				// The request is queued with a notification shown while it runs and an entry in
				// the system downloads list.
				downloadManager.enqueue(request);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// FLAG_ACTIVITY_NEW_TASK is added so the viewer opens in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			// The toast appears in both branches, using the context inherited from
			// AppBaseActivity.
			Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
		}

	}

	class UrlOverrideClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView. Returning true tells the WebView the host
			// handled the URL itself.
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	public void onBackPressed() {
		// Each back press goes one page back in the WebView history; only when none is left does
		// the activity close.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
