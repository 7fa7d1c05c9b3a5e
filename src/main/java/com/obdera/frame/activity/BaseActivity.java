/*
 * Base for framework activities. onCreate registers the activity with the application's activity
 * manager, then calls a fixed chain of empty hooks that subclasses override. onDestroy runs
 * release, cleanUp and unregisterActivity before the platform teardown. While shakeUploadEnabled
 * is set, a ShakeDetector is started in onResume and stopped in onPause, so shaking is only
 * watched while the activity is in the foreground. The static flags are shared by every activity
 * instance, and checkAndUploadLog and getLogSubmitUrl serve the log upload path from within the
 * package.
 */
package com.obdera.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.sensor.shake.ShakeDetector;
import com.obdera.frame.widget.ToastUtils;

import java.io.File;
import java.util.Properties;

/**
 * 框架Activity基类。onCreate 依次调用下面的初始化钩子，onDestroy 调用释放钩子；
 * 子类只覆盖自己用到的钩子。创建时压入 ActivityManager，销毁时经 unregisterActivity 移除。
 * 开启 shakeUploadEnabled 时，在前台的界面监听摇一摇，摇动后上传日志文件（LogUploadCallback）。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/** 摇一摇上传日志开关 */
	public static boolean shakeUploadEnabled = false;
	/** 日志正在上传 */
	public static volatile boolean isUploading = false;
	/** 待上传的日志文件名（应用 files 目录下） */
	public static final String LOG_FILE_NAME = "log.txt";

	/**
	 * context and activity both point to this activity and are set first in onCreate, so every
	 * hook can use them. properties is the same object ConfigManager holds, not a per-activity
	 * copy.
	 */
	public Context context;
	protected Activity activity;
	protected String tag;
	protected Properties properties;
	protected Handler baseHandler;
	/** 摇一摇上传日志（shakeUploadEnabled 时在前台监听） */
	private ShakeDetector shakeDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		tag = getClass().getSimpleName();
		properties = ConfigManager.getInstance().getProperties();
		// The activity is pushed before any hook runs, so the hooks already find it in the
		// manager.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
		// 布局
		setLayout();
		initLayout();
		// 参数与数据
		initParams();
		initData();
		// 控件
		initViews();
		findViews();
		// 监听
		initListeners();
		setListeners();
		// 业务逻辑与加载
		initLogic();
		handleData();
		loadContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (shakeUploadEnabled) {
			// The detector is created once and reused across resumes. If shakeUploadEnabled is
			// later turned off, an existing detector is still stopped in onPause but is not
			// restarted.
			if (shakeDetector == null) {
				shakeDetector = new ShakeDetector(this, new LogUploadCallback(this));
			}
			shakeDetector.start();
		}
	}

	@Override
	protected void onPause() {
		if (shakeDetector != null) {
			shakeDetector.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		release();
		cleanUp();
		// Removal from the activity manager runs after the subclass release hooks and before
		// super.onDestroy.
		unregisterActivity();
		super.onDestroy();
	}

	protected void setLayout() {
	}

	protected void initLayout() {
	}

	protected void initParams() {
	}

	protected void initData() {
	}

	protected void initViews() {
	}

	protected void findViews() {
	}

	protected void initListeners() {
	}

	protected void setListeners() {
	}

	protected void initLogic() {
	}

	protected void handleData() {
	}

	protected void loadContent() {
	}

	/** 销毁时释放资源 */
	protected void release() {
	}

	/** 销毁时的收尾工作（注销接收器等） */
	protected void cleanUp() {
	}

	/** 从 ActivityManager 中移除自己 */
	protected void unregisterActivity() {
		BaseApplication.getInstance().getActivityManager().removeActivity(this);
	}

	@Override
	public void onClick(View v) {
	}

	/** 有日志时启动上传线程，上传期间 isUploading 为 true */
	void checkAndUploadLog() {
		File logFile = new File(getFilesDir(), LOG_FILE_NAME);
		// A missing or zero-length file only shows a toast, and isUploading keeps its previous
		// value.
		if (!logFile.exists() || logFile.length() == 0) {
			ToastUtils.show(context, "没有需要上传的日志");
			return;
		}
		// The flag is set before the thread starts, and it is volatile, so other threads already
		// see true once start returns.
		isUploading = true;
		new LogUploadThread(this, logFile).start();
	}

	/** 上传成功后把服务器的返回结果回传给后台的地址 */
	String getLogSubmitUrl(String uploadResult) {
		// appendQueryParameter URL-encodes both the package name and the upload result text.
		return Uri.parse(properties.getProperty("analysisapi") + "/analysisApi/upload/submitLog.shtm")
				.buildUpon()
				.appendQueryParameter("appname", getPackageName())
				.appendQueryParameter("result", uploadResult)
				.build().toString();
	}
}
