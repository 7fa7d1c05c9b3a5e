/*
 * Reads the app's channel string from the UMENG_CHANNEL meta-data entry of the manifest's
 * application element. It returns an empty string when the bundle or the entry is missing, or when
 * the package lookup fails.
 */
package com.obdera.frame.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号：取清单 application 下的 meta-data UMENG_CHANNEL，没有时为空串。
 */
public class ChannelUtils {

	public static final String CHANNEL_KEY = "UMENG_CHANNEL";

	private ChannelUtils() {
	}

	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// get returns an Object because Android stores a meta-data value that looks
				// numeric as a number, so a channel written as 5 comes back as "5" through
				// toString.
				Object value = info.metaData.get(CHANNEL_KEY);
				if (value != null) {
					return value.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
