/*
 * Thin wrappers over TimeFormatter. The four format methods return the same text for a given date,
 * and the three current-time methods are interchangeable. parseExpireTime turns a lifetime in
 * seconds into an absolute time string.
 */
package com.obdera.chinaacc.exam.bank.app.utils;

import com.obdera.frame.util.TimeFormatter;

import java.util.Date;

/**
 * 时间字符串，格式 yyyy-MM-dd HH:mm:ss（同 frame.util.TimeFormatter）。
 */
public class DateUtil {

	private DateUtil() {
	}

	public static String format(Date date) {
		return TimeFormatter.format(date);
	}

	public static String formatDate(Date date) {
		return TimeFormatter.format(date);
	}

	public static String formatDateTime(Date date) {
		return TimeFormatter.format(date);
	}

	public static String formatTime(Date date) {
		return TimeFormatter.format(date);
	}

	/** 当前时间 */
	public static String getCurrentTime() {
		return TimeFormatter.getCurrentTime();
	}

	public static String getTime() {
		return TimeFormatter.getCurrentTime();
	}

	public static String now() {
		return TimeFormatter.getCurrentTime();
	}

	/**
	 * 令牌有效秒数 -> 到期时间（当前时间加上该秒数）。
	 * 秒数不是数字时返回空串。
	 */
	public static String parseExpireTime(String seconds) {
		try {
			// For example, " 7200 " trims to 7200 and adds 7,200,000 ms to now; a null argument
			// throws from trim, which the catch does not cover.
			long millis = Long.parseLong(seconds.trim()) * 1000L;
			return TimeFormatter.format(new Date(System.currentTimeMillis() + millis));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
