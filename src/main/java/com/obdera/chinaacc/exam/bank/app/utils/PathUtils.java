/*
 * Builds absolute paths for app-private files from the application context held by
 * BaseApplication, which must already be set when a method is called.
 */
package com.obdera.chinaacc.exam.bank.app.utils;

import com.obdera.frame.activity.BaseApplication;

import java.io.File;

/**
 * 应用本地文件的路径。
 */
public class PathUtils {

	private PathUtils() {
	}

	/** 本地保存的考试类别与科目列表文件（getMajorAndSubject 的返回内容），在应用 files 目录下 */
	public static String getMajorPath() {
		return new File(BaseApplication.mContext.getFilesDir(), "major.json").getAbsolutePath();
	}
}
