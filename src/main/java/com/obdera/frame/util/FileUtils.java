/*
 * Two file-system helpers: one makes a directory together with its missing parents, the other runs
 * the chmod command on a path and blocks until it exits.
 */
package com.obdera.frame.util;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具。
 */
public class FileUtils {

	private FileUtils() {
	}

	/** 创建目录（含上级目录），目录已存在或创建成功时返回 true */
	public static boolean createDir(String path) {
		File dir = new File(path);
		// isDirectory is checked first because mkdirs returns false for a directory that already
		// exists.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** 修改文件权限，如 chmod("644", path) */
	public static void chmod(String mode, String path) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
