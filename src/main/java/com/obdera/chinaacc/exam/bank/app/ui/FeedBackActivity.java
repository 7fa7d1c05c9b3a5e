/*
 * AppBaseActivity's lifecycle hooks set the layout, find the views and attach this activity as
 * their click listener. A submit click checks the text and the network, signs the form, shows a
 * progress dialog and queues a POST. Whichever Volley callback fires dismisses the dialog before
 * reporting the outcome.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.request.ParamsStringRequest;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 用户反馈：填写意见后提交到服务器（saveFeedback.shtm），成功后关闭页面。
 */
public class FeedBackActivity extends AppBaseActivity {

	private ImageView backButton;
	private TextView titleView;
	private EditText contentEdit;
	private View submitButton;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.public_title_left);
		titleView = (TextView) findViewById(R.id.public_title);
		titleView.setText("用户反馈");
		contentEdit = (EditText) findViewById(R.id.et_feedback);
		submitButton = findViewById(R.id.bt_feedback_submit);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_title_left:
			finish();
			break;
		case R.id.bt_feedback_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Trimmed first, so text made only of spaces counts as empty and is rejected.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, "请填写反馈内容");
			return;
		}
		// Checked before the request is built, so no dialog appears when offline.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.show(this, "当前网络不可用 请检查您的网络连接");
			return;
		}
		ParamsStringRequest request = new ParamsStringRequest(Request.Method.POST,
				ServerConfig.getBaseUrl() + "/mobile/member/saveFeedback.shtm",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						onSubmitted(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						ToastUtils.show(FeedBackActivity.this, "提交失败，请稍后再试");
					}
				});
		try {
			// getParams returns the request's own map, so filling it here sets the form body. The
			// declared AuthFailureError is why this try block exists.
			Map<String, String> params = request.getParams();
			// One time value feeds both the time field and the pkey input; reading the clock twice
			// could make them differ.
			String time = DateUtil.getCurrentTime();
			params.put("uid", PageExtra.getUid());
			params.put("content", content);
			params.put("version", AppInfoUtils.getVersionName(this));
			params.put("platformSource", ServerConfig.getPlatformSource());
			params.put("time", time);
			// pkey is the hash of uid + time + the personal key from ServerConfig, joined in that
			// order.
			params.put("pkey", HashUtils.hash(PageExtra.getUid() + time + ServerConfig.getPersonalKey()));
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		// The dialog is shown only once the request is fully built, and both callbacks dismiss it.
		showProgressDialog("提交中...");
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	private void onSubmitted(String response) {
		dismissProgressDialog();
		// With these empty defaults, a reply that is not JSON falls through to the failure toast.
		String code = "";
		String msg = "";
		try {
			JSONObject json = new JSONObject(response);
			code = json.optString("code");
			msg = json.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ("1".equals(code)) {
			ToastUtils.show(this, "感谢您的反馈");
			finish();
		} else {
			// A reply without success shows the server's msg when present, or the generic failure
			// text otherwise; the page stays open for another try.
			ToastUtils.show(this, TextUtils.isEmpty(msg) ? "提交失败，请稍后再试" : msg);
		}
	}
}
