/*
 * Static lookups of app and device facts used in request parameters: version name from the package
 * manager, API level, the appkey and platformsource config values, ANDROID_ID, and a mobile number
 * format check.
 */
package com.obdera.frame.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.obdera.frame.config.ConfigManager;

import java.util.regex.Pattern;

/**
 * 应用与设备信息。
 */
public class AppInfoUtils {

	/**
	 * Eleven digits: a leading 1, a second digit from 3 to 9, then nine more; 13812345678 matches,
	 * 12812345678 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private AppInfoUtils() {
	}

	/** 清单中的 versionName，取不到时为空串 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup gives an empty string instead of throwing.
			return "";
		}
	}

	/** 上报给服务端的版本号，同 versionName */
	public static String getVersion(Context context) {
		return getVersionName(context);
	}

	/** 系统 API 级别 */
	public static String getLevel(Context context) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** 配置文件中的 appkey */
	public static String getAppKey(Context context) {
		return ConfigManager.getInstance().getProperties().getProperty("appkey");
	}

	/** 配置文件中的平台标识 platformsource */
	public static String getPlatformSource(Context context) {
		// Returns null when the key is missing, unlike the request classes, which fall back to an
		// empty string.
		return ConfigManager.getInstance().getProperties().getProperty("platformsource");
	}

	/** 设备标识（ANDROID_ID） */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null from the settings provider becomes an empty string, so callers such as LoginRequest
		// never send null as mid.
		return id == null ? "" : id;
	}

	/** 是否为 11 位大陆手机号 */
	public static boolean isMobile(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}
}
