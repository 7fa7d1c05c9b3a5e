/*
 * Formats dates as yyyy-MM-dd HH:mm:ss in the default time zone, and gives the current epoch
 * milliseconds as a decimal string.
 */
package com.obdera.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，格式 yyyy-MM-dd HH:mm:ss。
 */
public class TimeFormatter {

	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	private TimeFormatter() {
	}

	public static String format(Date date) {
		// A new formatter on every call, because one SimpleDateFormat instance cannot be shared
		// across threads.
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
	}

	/** 当前时间，yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return format(new Date());
	}

	/** 当前时间的毫秒数 */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}
}
