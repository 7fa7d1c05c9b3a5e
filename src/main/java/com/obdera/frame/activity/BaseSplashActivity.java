/*
 * Splash base. After the BaseActivity hooks run, onCreate creates the handler and the timeout
 * task, queues the ad request, and schedules the timeout. handleAdResponse turns the JSON reply
 * into handler message 1 or 0. SplashHandler, AdResponseListener, AdErrorListener and
 * SplashTimeoutTask are each given this activity and call back into its package-private methods.
 * onDestroy drops any pending timeout, so enterApp does not run after the activity is gone.
 */
package com.obdera.frame.activity;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.db.DatabaseManager;
import com.obdera.frame.widget.AdWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页基类。BaseActivity 的钩子跑完后请求启动广告，并在 adShowTime 后执行 delayStartRunnable
 * （SplashTimeoutTask）：关掉广告窗口，调用 enterApp，即子类的 initSplash。
 * 超时前到达的广告会取消这次延迟，显示广告，再按广告的秒数重新延迟进入。
 * 广告地址为配置项 analysisapi + SPLASH_AD_INTERFACE，返回 {"code":"1","imgurl":"...","showtime":"秒"}。
 */
public abstract class BaseSplashActivity extends BaseActivity {
	/** 广告显示时长（毫秒），也是请求广告的等待时长 */
	public static int adShowTime = 3000;

	protected Handler handler;
	protected Runnable delayStartRunnable;
	/** 已超时进入应用，之后到达的广告不再显示 */
	protected boolean isTimeout = false;
	/** 广告显示秒数 */
	protected String adShowSeconds;
	/** 广告图片地址 */
	protected String adContent;
	protected AdWindow adWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created only after super.onCreate, so the BaseActivity hooks run before
		// it exists and cannot post to it.
		handler = new SplashHandler(this);
		delayStartRunnable = new SplashTimeoutTask(this);
		String adUrl = properties.getProperty("analysisapi") + properties.getProperty("SPLASH_AD_INTERFACE");
		BaseApplication.getInstance().addToRequestQueue(
				new StringRequest(adUrl, new AdResponseListener(this), new AdErrorListener(this)));
		// The timeout starts as soon as the request is queued, so the ad reply races against it.
		// adShowTime is static, so changing it affects every later splash.
		postDelayedStart();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(delayStartRunnable);
		super.onDestroy();
	}

	/** 启动页逻辑（检查版本、自动登录、跳转），在等待结束后由 enterApp 调用 */
	protected void initSplash() {
	}

	/** adShowTime 毫秒后进入应用 */
	void postDelayedStart() {
		handler.postDelayed(delayStartRunnable, adShowTime);
	}

	void enterApp() {
		initSplash();
	}

	/** 交给数据库管理器使用的数据库 */
	protected void setDatabaseHelper(SQLiteOpenHelper helper) {
		DatabaseManager.getInstance().setDatabaseHelper(helper);
	}

	/** 解析广告：有图片时通知 handler 显示（1），否则按失败处理（0） */
	void handleAdResponse(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// These fields are read before the code check, so they hold the reply's values even
			// when message 0 is sent. optString returns an empty string for a missing key.
			adContent = json.optString("imgurl");
			adShowSeconds = json.optString("showtime");
			// code must be exactly 1 and the image URL must be non-empty. For example,
			// {"code":"1","imgurl":""} still sends 0.
			if ("1".equals(json.optString("code")) && !TextUtils.isEmpty(adContent)) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
	}
}
