/*
 * Stands in for the exam server's time handling: the "yyyy-MM-dd HH:mm:ss" times of its replies and
 * a lenient reading of the times the app sends (updateTime, createTime).
 */
package com.obdera.stub.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class Times {
	private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMddHHmmss",
			"yyyy/MM/dd HH:mm:ss"};

	private Times() {
	}

	static String now() {
		return format(System.currentTimeMillis());
	}

	static String format(long millis) {
		return new SimpleDateFormat(FORMATS[0]).format(new Date(millis));
	}

	static String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/** Millis of a time as the app may write it, or 0 when empty or unreadable. */
	static long parse(String s) {
		if (s == null || s.trim().isEmpty()) {
			return 0;
		}
		s = s.trim();
		if (s.matches("\\d{9,13}")) {
			long n = Long.parseLong(s);
			return n < 100000000000L ? n * 1000 : n;
		}
		for (String f : FORMATS) {
			try {
				SimpleDateFormat fmt = new SimpleDateFormat(f);
				fmt.setLenient(false);
				return fmt.parse(s).getTime();
			} catch (ParseException ignored) {
				// next format
			}
		}
		return 0;
	}

	/** Midnight that starts the day of the given time. */
	static long startOfDay(long millis) {
		return parse(day(millis));
	}
}
