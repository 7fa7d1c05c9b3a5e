/*
 * Hosts a WebView under a title bar, with a progress spinner and an error panel that take its
 * place as needed. initViews must run before initListeners, which applies default WebView settings
 * and installs the helper clients on the views it found. loadContent loads getUrl() when the
 * network is up, or else shows the error panel, whose retry button tries again. Subclasses supply
 * the URL, extra settings, link handling and a callback after each back step. Every link the page
 * opens goes to handleUrl rather than being loaded by the WebView.
 */
package com.obdera.frame.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtils;

public abstract class BaseWebActivity extends BaseActivity {

	/** 返回 */
	protected TextView leftBarText;
	/** 标题 */
	protected TextView titleText;
	/** 功能按钮 */
	protected TextView rightBarText;

	protected ProgressBar progressBar;

	/** WebView相关 */
	public WebView webView;
	private LinearLayout errorLayout;
	private TextView errorMsgText;
	private TextView errorRetryText;
	protected RelativeLayout titleLayout;

	protected View.OnClickListener backClickListener = new BackClickListener(this);

	/**
	 * Every navigation goes to handleUrl, so subclasses must load pages themselves if links are to
	 * be followed.
	 */
	private WebViewClient webViewClient = new UrlOverrideClient(this);

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_baseweb_layout);
	}

	@Override
	protected void initParams() {
	}

	@Override
	protected void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.base_web_title_view);
		progressBar = (ProgressBar) findViewById(R.id.web_progressBar);
		progressBar.setIndeterminate(true);        
        leftBarText = (TextView) findViewById(R.id.web_bar_left);
		titleText = (TextView) findViewById(R.id.web_bar_title);
		rightBarText = (TextView) findViewById(R.id.web_bar_right);

		errorLayout = (LinearLayout) findViewById(R.id.web_error_layout);
		errorMsgText = (TextView) findViewById(R.id.web_error_msg);
		errorRetryText = (TextView) findViewById(R.id.web_error_retry);
		webView = (WebView) findViewById(R.id.base_web_wenView);
	}
	

	/** 设置标题 */
	public void setTitle(String title) {
		titleText.setText(title);
	}

	@Override
	protected void initListeners() {

		leftBarText.setOnClickListener(backClickListener);
		// The activity itself listens to the right button, so its clicks arrive in this class's
		// onClick.
		rightBarText.setOnClickListener(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true); // 设置支持Javascript
		settings.setSaveFormData(false); // 表单保存
		settings.setSavePassword(false); // 设置密码自动保存
		settings.setSupportZoom(true); // 设置支持缩放
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); // 设置滚动条的样式
		// 不启用缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(webViewClient); // 支持加载url处理
		// Runs after the defaults above, so subclass settings override them.
		initWebSettings();
		webView.setWebChromeClient(new ProgressChromeClient(this));
	}

	@Override
	protected void loadContent() {
		loadWebUrl();
	}
	public abstract void initWebSettings();
	public abstract void handleUrl(WebView webView, String url);
	/**
	 * 网页返回上一页后回调
	 */
	protected abstract void onPageBack();
	/** 载入web页面 */
	void loadWebUrl() {
		// When offline, the WebView is not asked to load and the error panel is shown instead.
		if (NetworkUtils.isNetworkAvailable(context)) {

			Logger.debug("request", "H5 - 链接 " + getUrl());

			webView.loadUrl(getUrl());
		} else {
			showErrorLayout();
		}
	}

	public abstract String getUrl();

	/** 设置加载状态 */
	void setLoading(boolean loading) {
		if (loading) {
			progressBar.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
	}

	/** 设置错误提示文字 */
	public void setErrorMessage(String message) {
		this.errorMsgText.setText(message);
	}

	/** 隐藏标题 */
	public void hideTitleView() {
		this.titleLayout.setVisibility(View.GONE);

	}

	/** 显示错误提示控件 */
	private void showErrorLayout() {
		webView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		// Retry calls loadWebUrl, which shows this panel again if the device is still offline.
		errorRetryText.setOnClickListener(new RetryClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is only intercepted while the WebView has history; the event is consumed
		// after one back step, and otherwise default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

			if (webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回WebView的上一页面
				onPageBack();
				return true;
			}
			finish(); // 结束当前Activity
		}

		return super.onKeyDown(keyCode, event);
	}

}
