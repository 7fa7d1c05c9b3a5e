/*
 * Web-based registration. It loads a signed registration URL and exposes registerFinished to the
 * page through a JavaScript bridge. Bridge calls are honoured only while the current page host
 * matches the registration URL's host. handleUrl, getUrl and onPageBack keep pageHost current as
 * the user follows links and comes back. A successful result decrypts the password and phone
 * number, records statistics, sends a sid-based login request, fills PageExtra and preferences,
 * saves the account locally and closes the screen after a short delay.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.db.UserDao;
import com.obdera.chinaacc.exam.bank.app.request.StringResponseRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.LoadingDialog;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.jpush.helper.JPushHelper;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseWebActivity;
import com.obdera.frame.analysis.UserStatistics;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.frame.crypto.DesUtil;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.stat.StatEvents;
import com.obdera.stat.log.StatLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterWebActivity extends BaseWebActivity {
	private String username;
	private String password;
	private LoadingDialog helper;
	private UserDao userInfoStore;
	private Context context;
	String registerUrl = "";
	/** 注册完成标记，1为已完成 */
	private int loadState = 0;
	/** 当前页面所在的主机 */
	private volatile String pageHost;

	@Override
	@SuppressLint("JavascriptInterface")
	public void initWebSettings() {
		setTitle("注册");
		// 设置Web和js交互接口回调
		RegisterJsInterface jsInterface = new RegisterJsInterface();
		// Page scripts reach registerFinished under the name "JavaScriptInterface".
		webView.addJavascriptInterface(jsInterface, "JavaScriptInterface");

		// buildRegisterUrl reads context, so it relies on initWebSettings having run first.
		this.context = this;
		userInfoStore = new UserDao();
	}

	@Override
	public String getUrl() {
		// The URL is rebuilt on every call, and pageHost is reset to its host.
		buildRegisterUrl();
		pageHost = hostOf(registerUrl);
		return registerUrl;
	}

	private static String hostOf(String url) {
		// An empty URL gives a null host, which isOnRegisterPage treats as not being on the
		// registration page.
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		return Uri.parse(url).getHost();
	}

	private boolean isOnRegisterPage() {
		String registerHost = hostOf(registerUrl);
		// The host comparison ignores case, so hosts differing only in letter case still match.
		// Any other host returns false.
		return registerHost != null && registerHost.equalsIgnoreCase(pageHost);
	}

	@Override
	public void handleUrl(WebView view, String url) {
		setTitle(getResources().getString(R.string.app_name) + "用户使用协议");
		if (loadState != 1) {
			if (StringUtils.isEmpty(url)) {
				finish();
				StatLogger.debug("TAG", "返回失败=======");
			} else {
				// pageHost is updated before loading, so a bridge call from the new page is
				// checked against the new host and then rejected.
				pageHost = hostOf(url);
				view.loadUrl(url);
			}
		} else {
			finish();
			StatLogger.debug("TAG", "返回失败=======");
		}
	}

	@Override
	protected void onPageBack() {
		pageHost = hostOf(registerUrl);
		setTitle("注册");
	}

	private void buildRegisterUrl() {
		String memberlevel = AppInfoUtils.getLevel(context);
		String app_key = AppInfoUtils.getAppKey(context);
		String mid = AppInfoUtils.getDeviceId(context);
		// The hash input joins "11", "android", the device id, the member key, the level, the app
		// key and the personal_key property in that order. The same values, except personal_key,
		// also travel as plain query parameters.
		String pkey = HashUtils
				.hash("11"
						+ "android"
						+ mid
						+ "YOUR_MEMBER_KEY"
						+ memberlevel
						+ app_key
						+ properties.getProperty("personal_key"));
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("pkey", pkey);
		keys.put("memberlevel", "android");
		keys.put("memberkey", "YOUR_MEMBER_KEY");
		keys.put("level", memberlevel);
		keys.put("appKey", app_key);
		keys.put("platformSource", "1");
		keys.put("mobileFlag", "4");
		keys.put("flag", "1");
		keys.put("mid", mid);
		// The endpoint is the courseapi property followed by the USER_REGISTER property.
		registerUrl = StringUtils.buildUrl(properties.getProperty("courseapi")
				+ properties.getProperty("USER_REGISTER"), keys);
	}

	/**
	 * 注册成功后提示并延时关闭页面。
	 */
	protected void onRegisterSuccess() {
		ToastUtil.show(this, R.drawable.toast_success,
				R.string.register_success);
		setResult(LoginActivity.RESULT_FINISH);
		// finish is posted to the web view's queue 500 ms later instead of being called right
		// away.
		webView.postDelayed(new RegisterWebFinisher(this), 500);
		StatLogger.debug("TAG", "注册成功=======");
	}

	/**
	 * 保存用户信息
	 */
	private void saveLoginInfo() {
		// 检测数据库用户是否存在
		boolean userExist = userInfoStore
				.hasUser(PageExtra.getCourseId());
		String encryptedPwd = "";
		// As in RegisterActivity, an empty password or a failed encryption stores the empty
		// string.
		if (StringUtils.isNotEmpty(password)) {
			try {
				encryptedPwd = DesUtil.encrypt(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (userExist) {
			// 更新用户
			userInfoStore.updatePassword(
					PageExtra.getCourseId(), encryptedPwd);
		}

		if (!userExist) {
			userInfoStore.insertUser(PageExtra.getCourseId(), username,
					encryptedPwd, "");
		}

		userInfoStore.updateLastLoginTime(PageExtra.getCourseId(),
				DateUtil.format(new Date()));
	}

	@Override
	protected void unregisterActivity() {
		((BaseApplication) getApplication()).getActivityManager()
				.removeActivity(this);
	}

	private void loginWithSid(String sid) {
		// An empty sid does nothing. With no network, only a warning toast is shown.
		if (!StringUtils.isEmpty(sid)) {
			if (NetworkUtils.isNetworkAvailable(context)) {

				// 生成时间戳
				String currentTime = DateUtil.format(new Date());

				String key = ServerConfig.getPrivateKey();
				// 生成pkey
				String pkey = HashUtils.sign(sid + currentTime + key);
				// 创建服务器地址的键值对集合
				Map<String, String> keys = new HashMap<String, String>();
				keys.put("time", currentTime);
				keys.put("pkey", pkey);
				keys.put("sid", sid);

				String loginApi = StringUtils
						.buildUrl(ServerConfig.getApiUrl()
								+ "/mobile/member/loginDisposApi.shtm", keys);
				BaseApplication
						.getInstance()
						.getRequestQueue()
						.add(new StringResponseRequest(
								loginApi, new RegisterWebSuccessListener(this),
								new RegisterWebErrorListener(this)));
			} else {
				ToastUtil.show(context, R.drawable.tips_warning,
						R.string.please_online_fault);
			}
		}
	}

	/**
	 * 提供JS接口
	 * 
	 * 
	 */
	public class RegisterJsInterface {
		@JavascriptInterface
		public void registerFinished(String data) {
			Logger.debug("request", "registerFinished");
			// Calls from a page whose host differs from the registration host are silently
			// dropped.
			if (!isOnRegisterPage()) {
				return;
			}
			// Empty data closes the screen without saving anything.
			if (StringUtils.isEmpty(data)) {
				finish();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(data);

					// Only a code of "0" counts as success. optString returns "" for a missing
					// key, so a missing code takes the error branch.
					if (jsonObject.optString("code").equals("0")) {
						username = jsonObject.optString("userName");
						String dePassword = ParamCrypto.decrypt(jsonObject
								.optString("pwd"));
						password = dePassword;
						String userID = jsonObject.optString("ssouid");
						String majorID = jsonObject.optString("sid");
						String mobile = ParamCrypto.decrypt(
								jsonObject.optString("mobile"));
						// 统计注册用户
						UserStatistics statistics = new UserStatistics(
								getApplication());
						statistics.record(userID, username);

						// The login request is queued before PageExtra is filled in below, and its
						// outcome goes to the RegisterWeb listeners.
						loginWithSid(majorID);

						// 统计账号登录事件
						StatEvents.trackLogin(userID, mobile, username);

						// PageExtra receives username as schoolId, ssouid as courseId and sid as
						// majorId. The stored uid and the database key then come from courseId.
						PageExtra.setSchoolId(username);
						PageExtra.setCourseId(userID);
						PageExtra.setMajorId(majorID);
						PageExtra.setLoggedIn(true);
						AppPreferences.getInstance().setUid(
								PageExtra.getCourseId());
						// 更新JPush信息
						JPushHelper.update(getApplication(),
								true);
						StatEvents.trackUser(userID, username);

						// 保存用户信息
						saveLoginInfo();
						// loadState is set before the success handling, so any link followed
						// during the closing delay finishes the page.
						loadState = 1;
						onRegisterSuccess();
					} else {
						ToastUtil.show(context,
								R.drawable.toast_error,
								R.string.register_error);
					}
				} catch (JSONException e) {
					// A malformed payload is only printed; the page stays open and no toast
					// appears.
					e.printStackTrace();
				}
			}
		}
	}
}
