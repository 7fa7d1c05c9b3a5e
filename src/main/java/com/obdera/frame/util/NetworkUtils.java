/*
 * Asks the connectivity service for the active network and reports whether it is available or
 * connected; both public checks go through activeNetwork.
 */
package com.obdera.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具。
 */
public class NetworkUtils {

	private NetworkUtils() {
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing manager and no active network come back as null, and each public check
		// turns that null into false rather than throwing.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 当前有可用的网络 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isAvailable();
	}

	/** 当前网络已连接 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}
}
