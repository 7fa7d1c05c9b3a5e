/*
 * Reports whether external storage is mounted read-write; a read-only mount gives false.
 */
package com.obdera.frame.util;

import android.os.Environment;

/**
 * 存储卡工具。
 */
public class StorageUtils {

	private StorageUtils() {
	}

	/** SD 卡已挂载且可读写 */
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
