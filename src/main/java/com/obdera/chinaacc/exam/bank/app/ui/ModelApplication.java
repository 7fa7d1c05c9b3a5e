/*
 * Application object that sets up process-wide services when the app starts: the database helper,
 * share-platform keys, the channel id, the version string, crash capture and the speech engine. It
 * builds every key from the properties that initDomain loads into ConfigManager under the app name
 * set there. It also hands out one lazily created Volley request queue, and it creates storage
 * directories listed in the same properties when external storage is present.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdera.chinaacc.exam.bank.app.config.AppConfig;
import com.obdera.chinaacc.exam.bank.app.db.DatabaseHelper;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.db.DatabaseManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.ChannelUtils;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.StorageUtils;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.Properties;

public class ModelApplication extends BaseApplication {

	private RequestQueue volleyQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// The helper is registered with DatabaseManager before anything else in onCreate, so later
		// setup steps can reach the database.
		DatabaseManager.getInstance().setDatabaseHelper(new DatabaseHelper(this));
		initPlatformConfig();
		initImage();
		initImage();
		MobclickAgent.setCatchUncaughtExceptions(true);
		/**
		 * 初始化语音引擎
		 */
		SpeechUtility.createUtility(ModelApplication.this, "appid=YOUR_APP_ID");
	}

	/**
	 * The queue is created with mContext on the first call and the same instance is returned
	 * afterwards.
	 */
	public RequestQueue getVolleyQueue() {
		if (volleyQueue == null) {
			volleyQueue = Volley.newRequestQueue(mContext);
		}
		return volleyQueue;
	}

	private void initPlatformConfig() {
		// All share-platform ids and secrets come from the loaded properties. A missing key
		// reaches PlatformConfig as null.
		String wechatKey = ConfigManager.getInstance().getProperties().getProperty("wechat_app_id");
		String wechatSecret = ConfigManager.getInstance().getProperties().getProperty("wechat_app_secret");
		PlatformConfig.setQQZone(ConfigManager.getInstance().getProperties().getProperty("qq_app_id"),
				ConfigManager.getInstance().getProperties().getProperty("qq_app_key"));
		PlatformConfig.setWeixin(wechatKey, wechatSecret);
		String chid = ChannelUtils.getChannel(mContext);
		// 取前8位，不足8位时使用默认值
		if ((chid != null) && (chid.length() >= 8)) {
			AppConfig.channelId = chid.substring(0, 8);
		} else {
			AppConfig.channelId = "cdel5";
		}
		try {
			PackageManager pm = getPackageManager();
			// The installed versionName is stored through PageExtra.setUserName. If the package
			// lookup fails, "-1" is stored so the value is never left unset by this method.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			PageExtra.setUserName(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			PageExtra.setUserName("-1");
		}
	}

	@Override
	protected void initDirs() {
		// The directories are created only when StorageUtils reports the card is available;
		// otherwise the method only logs.
		if (StorageUtils.isSdCardAvailable()) {
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			Properties properties = ConfigManager.getInstance().getProperties();
			String dbPath = properties.getProperty("dbpath");
			String imagePath = properties.getProperty("imagepath");
			String hidepath = properties.getProperty("hidepath");
			createSdDir(sdcardPath, dbPath);
			createSdDir(sdcardPath, imagePath);
			createSdDir(sdcardPath, hidepath);
		} else {
			Logger.info("BaseApplication", "没有SD卡!");
		}
	}

	private void createSdDir(String sdcardPath, String dirName) {
		// Each directory sits directly under the storage root: a root of "/sdcard" and dirName
		// "db" give "/sdcard/db". A success message is logged only when FileUtils.createDir
		// returns true.
		String dbDir = sdcardPath + File.separator + dirName;
		if (FileUtils.createDir(dbDir)) {
			Logger.info("BaseApplication", "成功创建SD卡目录" + dirName);
		}
	}

	@Override
	protected void initDomain() {
		appName = "kjexambank1";
		// Properties are loaded here by file name. initPlatformConfig and initDirs read their keys
		// from this load.
		ConfigManager.getInstance().load(mContext, "@chinaacc.com.properties");
	}

}
