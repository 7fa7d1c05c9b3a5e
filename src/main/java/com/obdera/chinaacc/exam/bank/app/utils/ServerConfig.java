/*
 * Reads three values from the properties loaded by ConfigManager, with an empty string as the
 * fallback for a missing key. Most accessors are aliases: six URL getters return the memberapi
 * value and seven key getters return the personal_key value. Changing one config entry therefore
 * changes what every alias in its group returns.
 */
package com.obdera.chinaacc.exam.bank.app.utils;

import com.obdera.frame.config.ConfigManager;

/**
 * 服务器地址与签名密钥，均取自配置文件（ConfigManager）：
 * 地址为 memberapi，签名密钥为 personal_key，平台标识为 platformsource。
 * 各处调用的不同名字指向同一项配置。
 */
public class ServerConfig {

	private ServerConfig() {
	}

	private static String get(String key) {
		// A missing key gives an empty string rather than null, so callers that concatenate the
		// result do not hit a NullPointerException.
		return ConfigManager.getInstance().getProperties().getProperty(key, "");
	}

	/** 接口服务器地址（memberapi） */
	public static String getBaseUrl() {
		return get("memberapi");
	}

	public static String getServerUrl() {
		return getBaseUrl();
	}

	public static String getMemberApi() {
		return getBaseUrl();
	}

	public static String getApiHost() {
		return getBaseUrl();
	}

	public static String getApiUrl() {
		return getBaseUrl();
	}

	/** 作为地址前缀使用，同 memberapi */
	public static String getDomain() {
		return getBaseUrl();
	}

	/** 签名密钥（personal_key） */
	public static String getPersonalKey() {
		return get("personal_key");
	}

	public static String getPersonKey() {
		return getPersonalKey();
	}

	public static String getKey() {
		return getPersonalKey();
	}

	public static String getSecretKey() {
		return getPersonalKey();
	}

	public static String getSignKey() {
		return getPersonalKey();
	}

	public static String getPrivateKey() {
		return getPersonalKey();
	}

	public static String getPkeySalt() {
		return getPersonalKey();
	}

	/** 平台标识（platformsource） */
	public static String getPlatformSource() {
		return get("platformsource");
	}
}
