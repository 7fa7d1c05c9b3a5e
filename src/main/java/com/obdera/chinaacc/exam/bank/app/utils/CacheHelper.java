/*
 * Constructing it only makes sure DataCache's cache directory exists; it keeps no state.
 */
package com.obdera.chinaacc.exam.bank.app.utils;

import android.content.Context;

/**
 * 设置页的图片缓存（DataCache 的 cache/datacache 目录）：创建时确保目录存在。
 */
public class CacheHelper {

	public CacheHelper(Context context) {
		DataCache.getCacheDir(context);
	}
}
