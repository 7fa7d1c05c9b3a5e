/*
 * Joins the configured base URL with a fixed path. If memberapi is missing from the config, the
 * result is just the path.
 */
package com.obdera.chinaacc.exam.bank.app.utils;

/**
 * 升级后首次启动时要刷新的数据的地址。
 */
public class UpdateUtils {

	private UpdateUtils() {
	}

	/** 版本变化后重新获取考试类别与科目的接口地址（getMajorAndSubject） */
	public static String buildUpdateUrl() {
		return ServerConfig.getBaseUrl() + "/mobile/qzbank/version2.0/getMajorAndSubject.shtm";
	}
}
