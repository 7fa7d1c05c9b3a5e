/*
 * Shows one push message. findViews sets the title from the launching intent; handleData builds
 * the detail URL from memberapi plus the configured PUSH_DETAIL_INTERFACE with a pushID query
 * parameter and queues a PushDetailRequest. Its response listener is given this activity, and
 * showContent hides the loading view and renders the HTML in the WebView. handleData uses
 * loadingView, so it needs findViews to have run first.
 */
package com.obdera.frame.jpush.ui;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;

/**
 * 推送消息详情：按 pushID 向服务器取正文，在 WebView 中显示
 */
public class MsgDetailActivity extends BaseActivity {
	public static final String EXTRA_PUSH_ID = "pushID";
	public static final String EXTRA_TITLE = "title";

	View loadingView;
	WebView webView;
	private TextView titleText;
	private TextView backText;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_msg_detail);
	}

	@Override
	protected void findViews() {
		loadingView = findViewById(R.id.msg_detail_loading);
		webView = (WebView) findViewById(R.id.msg_detail_web);
		titleText = (TextView) findViewById(R.id.msg_detail_title);
		backText = (TextView) findViewById(R.id.msg_detail_back);
		titleText.setText(getIntent().getStringExtra(EXTRA_TITLE));
	}

	@Override
	protected void setListeners() {
		backText.setOnClickListener(this);
	}

	@Override
	protected void handleData() {
		String url = Uri.parse(properties.getProperty("memberapi") + properties.getProperty("PUSH_DETAIL_INTERFACE"))
				.buildUpon().appendQueryParameter("pushID", getIntent().getStringExtra(EXTRA_PUSH_ID)).build().toString();
		loadingView.setVisibility(View.VISIBLE);
		BaseApplication.getInstance().addToRequestQueue(new PushDetailRequest(url,
				new MsgDetailResponseListener(this), new MsgDetailErrorListener(this)));
	}

	/** 显示消息正文（HTML） */
	void showContent(String content) {
		loadingView.setVisibility(View.GONE);
		// The HTML string is rendered as given with a null base URL, so relative links in the
		// content have no base to resolve against.
		webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}

	@Override
	public void onClick(View v) {
		// Only the back label is registered in setListeners, so other clicks do nothing.
		if (v == backText) {
			finish();
		}
	}
}
