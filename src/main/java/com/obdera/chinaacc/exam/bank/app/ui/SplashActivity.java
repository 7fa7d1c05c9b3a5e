/*
 * Runs the launch sequence and picks the first screen. When online, initSplash fetches a token
 * through TokenLoader; otherwise it goes straight to checkVersionAndGuide. That method sends a
 * changed install to GuideActivity after resetting stored data, and otherwise calls routeByData.
 * routeByData loads and decrypts the saved user named by PageExtra and sends one of three message
 * codes to SplashHandler, with autoLogin and gotoMain completing the path. Listener objects built
 * with this activity carry results from the token, login, major, honor and background-thread
 * steps.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.view.KeyEvent;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.config.AppConfig;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.db.DatabaseHelper;
import com.obdera.chinaacc.exam.bank.app.db.UserDao;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.entity.UserEntity;
import com.obdera.chinaacc.exam.bank.app.request.HonorInfoRequest;
import com.obdera.chinaacc.exam.bank.app.request.MajorRequest;
import com.obdera.chinaacc.exam.bank.app.request.SaveUserTimeRequest;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.app.utils.UpdateUtils;
import com.obdera.chinaacc.exam.bank.app.utils.TokenLoader;
import com.obdera.chinaacc.exam.bank.box.task.HonorTask;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.DesUtil;
import com.obdera.frame.http.LoginRequest;
import com.obdera.frame.cache.RequestCache;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.crypto.HashUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用启动欢迎界面
 */
public class SplashActivity extends AppBaseSplashActivity implements
		MajorRequest.MajorCallback {
	// 启动时发送给handler的消息常量
	public static final int MSG_NETWORK_OK = 110;
	/**
	 * Codes that routeByData sends: 110 means a saved user and a network, 111 a saved user without
	 * a network, and 112 no usable saved user.
	 */
	public static final int MSG_NETWORK_UNAVAILABLE = 111;
	public static final int MSG_NO_DATA = 112;
	// 用户信息
	private UserDao userDao;

	// 用户信息
	UserEntity localUser;
	private Handler handler;

	/**
	 * Receives the result of the LoginRequest that autoLogin queues; the error listener below
	 * covers its failure.
	 */
	Response.Listener<ContentValues> autoLoginListener = new AutoLoginListener(this);

	Response.ErrorListener autoLoginErrorListener = new AutoLoginErrorListener(this);

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void initData() {
		super.initData();
		// The handler is created first so that routeByData always has a target for its messages.
		initHandler();

		// 用户信息存储
		DatabaseHelper helper = new DatabaseHelper(activity);
		// Registered with the base class before the UserDao is created.
		setDatabaseHelper(helper);
		userDao = new UserDao();
	}

	@Override
	protected void initSplash() {
		// When online, the flow goes through TokenLoader. When offline, it goes straight to the
		// version and guide check.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			loadToken();
		} else {
			checkVersionAndGuide();
		}
	}

	/**
	 * 在后台请求专业科目接口
	 */
	final void requestMajorSubject() {
		MajorRequest majorRequest = new MajorRequest(ModelApplication.mContext,
				new SplashMajorCallback(this));
		// Unlike the request in checkVersionAndGuide, this one reports to SplashMajorCallback
		// instead of this activity's onSuccess and onFailure.
		majorRequest.execute((com.android.volley.RequestQueue) null);
	}

	public void startBackgroundTask() {
		// SplashTaskRunnable runs on a new plain thread, off the main thread.
		new Thread(new SplashTaskRunnable(this)).start();
	}

	final void checkHonorInfo() {
		// The request is sent only when RequestCache reports this path expired.
		if (RequestCache.isExpired(7, "/mobile/qzbank/version2.0/getHonorInfo.shtm")) {
			HonorTask honorTask = new HonorTask(SplashActivity.this,
					new HonorInfoListener(this));
			honorTask.execute(null);
		}
	}

	/**
	 * 网络可用时用本地用户名和密码发起请求，否则直接进入主页面
	 */
	final void autoLogin() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// localUser must already be loaded by loadLocalRecord(), which replaced the stored
			// password with the decrypted one.
			String username = localUser.getUserName();
			String password = localUser.getPassword();
			// Queued on the application's shared Volley queue; the reply goes to autoLoginListener
			// or autoLoginErrorListener.
			BaseApplication.getInstance().getRequestQueue()
					.add(
							new LoginRequest(ModelApplication.mContext, username, password,
									autoLoginErrorListener, autoLoginListener));
		} else {
			// Offline, the saved account is not checked and the user goes straight on.
			gotoMain();
		}
	}

	/**
	 * 加载用户数据
	 * 
	 * @return
	 */
	private boolean loadLocalRecord(String loginName) {
		// Returns true only when a record exists and its password decrypts. If decryption fails,
		// localUser stays set with the encrypted password, but the method returns false.
		boolean result = false;
		// 读取默认的用户数据：原密文
		localUser = userDao.findUser(loginName);
		// 解密
		if (localUser != null) {
			try {
				// 密文
				String encodedPass = localUser.getPassword();
				// 解密
				String password = DesUtil.decrypt(
						AppConfig.encryptKey, encodedPass);
				localUser.setPassword(password);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// 返回
		return result;
	}

	/**
	 * 根据用户名是否加载本地数据，确定转到登录页面还是主页面
	 */
	private void routeByData() {
		String currentLoginName = PageExtra.getConfigValue();
		boolean result = false;
		// An empty stored login name skips the database lookup and leads to MSG_NO_DATA.
		if (StringUtils.isNotEmpty(currentLoginName)) {
			result = loadLocalRecord(currentLoginName);
		}

		if (result) {
			// 读取本地数据
			if (NetworkUtils.isNetworkAvailable(activity)) {
				// The launch-time report is sent only in the online case, before the handler is
				// told.
				reportLaunch(currentLoginName);
				handler.sendEmptyMessage(MSG_NETWORK_OK);
			} else {
				handler.sendEmptyMessage(MSG_NETWORK_UNAVAILABLE);
			}
		} else {
			handler.sendEmptyMessage(MSG_NO_DATA);
		}
	}

	private void loadToken() {
		TokenLoader tokenLoader = new TokenLoader(activity,
				new SplashTokenListener(this));
		tokenLoader.load();
	}

	/**
	 * 根据版本号是否变化，判断此次启动需要提示显示guide
	 */
	final void checkVersionAndGuide() {
		int versionCode;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			// Falls back to version 1 when the package lookup fails, and that value is still
			// compared against the stored code.
			versionCode = 1;
		}
		Intent intent = new Intent();

		if (AppPreferences.getInstance().getVersionCode() != versionCode) {
			String updateUrl = UpdateUtils.buildUpdateUrl();
			MajorRequest majorRequest = new MajorRequest(
					ModelApplication.mContext, this);
			majorRequest.execute((com.android.volley.RequestQueue) null);
			// The new code is stored before leaving, so the next launch with the same install
			// takes the routeByData path.
			AppPreferences.getInstance().setVersionCode(versionCode);
			// The major name is reset to "1"; then GuideActivity opens, this screen finishes and
			// ToastUtil.clearAppData runs.
			AppPreferences.getInstance().setMajorName(String.valueOf(1));
			intent.setClass(SplashActivity.this, GuideActivity.class);
			startActivity(intent);


			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			finish();
			ToastUtil.clearAppData(this);
		} else {
			routeByData();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initHandler() {
		handler = new SplashHandler(this);
	}

	final void gotoMain() {
		String majorName = AppPreferences.getInstance().getMajorName();
		// A non-empty stored major goes to SubjectChooseActivity; otherwise the user must pick one
		// in MajorSelect first. Either way the splash screen finishes.
		if (StringUtils.isNotEmpty(majorName)) {
			Intent intent = new Intent(SplashActivity.this,
					SubjectChooseActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, MajorSelect.class);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * 上报用户时间
	 */
	private void reportLaunch(String currentLoginName) {
		// The stored time for this user is sent as its decimal string; for example, 3600 becomes
		// "3600".
		long currentTime = AppPreferences.getInstance().getUserTime(
				currentLoginName);
		SaveUserTimeRequest request = new SaveUserTimeRequest(
				ModelApplication.mContext, currentLoginName, currentTime + "");
		request.execute((com.android.volley.RequestQueue) null);
	}

	/**
	 * Builds the signed honor-info URL and sends it. pkey hashes "1", the app version name,
	 * today's formatted date, the person key and the product id, joined in that order. The product
	 * id goes into the hash but not into the query, whose parameters are time, pkey, ltime (the
	 * device id), platformSource "1" and version.
	 */
	final void requestHonorInfoNew(){
		Map<String, String> params = new HashMap<String, String>();
		String baseUrl = ServerConfig.getBaseUrl() + "/mobile/qzbank/version3.1/getHonorInfoNew.shtm";
		String urlUserID = "1";
		String date = DateUtil.formatDate(new Date());
		String personKey = ServerConfig.getPersonKey();
		String version = AppInfoUtils.getVersionName(this);
		String token = PageExtra.getProductId();
		String pkey;
		String platformSource;
		String baseKey;
		String productOrSubjectId;
		platformSource = "1";

		baseKey = urlUserID + version + date + personKey;
		productOrSubjectId = token;
		pkey = HashUtils.hash(baseKey + productOrSubjectId);
		params.put("time", date);
		params.put("pkey", pkey);
		params.put("ltime", PageExtra.getDeviceId());
		params.put("platformSource", platformSource);
		params.put("version", version);
		
		// DisplayUtils builds the query string; the four log lines record the URL and its main
		// inputs.
		String url = DisplayUtils.appendQueryParams(baseUrl, params);
		Logger.info("ExamShareDialogFragment", "URI=" + url);
		Logger.info("ExamShareDialogFragment", "platformSource=" + platformSource);
		Logger.info("ExamShareDialogFragment", "version=" + version);
		Logger.info("ExamShareDialogFragment", "time=" + date);
		HonorInfoRequest honorInfoRequest = new HonorInfoRequest(url);
		honorInfoRequest.requestHonorInfo();
	}
	
	@Override
	public void onSuccess(List<MajorEntity> majors) {
		// Null and empty lists are both passed over; only a non-empty list is logged.
		if (majors != null && majors.size() > 0) {
			Logger.info(tag, "启动页面--获得major和subject成功");
		}
	}

	@Override
	public void onFailure() {
	}

	@Override
	protected void cleanUp() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initLogic() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key-down event without passing it to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
