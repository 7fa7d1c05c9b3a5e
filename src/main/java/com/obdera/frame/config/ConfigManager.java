/*
 * Process-wide holder of one Properties object, filled by load from an assets file read as UTF-8.
 * Every caller gets the same object, so a later load adds or overwrites keys rather than replacing
 * the whole set. An IOException is only logged and never reaches the caller.
 */
package com.obdera.frame.config;

import android.content.Context;

import com.obdera.frame.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 应用配置：启动时从 assets 中的 properties 文件读入，之后各处通过 getProperties() 读取。
 */
public class ConfigManager {

	private static final String TAG = "ConfigManager";
	private static ConfigManager instance;

	private final Properties properties = new Properties();

	private ConfigManager() {
	}

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/** 读入 assets 下的配置文件 */
	public void load(Context context, String assetName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			Logger.error(TAG, "读取配置文件失败:" + assetName + " " + e);
		} finally {
			// The stream is closed whether or not loading succeeded, and a failure while closing
			// is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public Properties getProperties() {
		return properties;
	}
}
