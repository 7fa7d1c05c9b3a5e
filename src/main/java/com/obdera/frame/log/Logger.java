/*
 * Thin static wrappers over android.util.Log; debug, log, info and error forward to d, i and e, so
 * every call ends at one of three Log levels.
 */
package com.obdera.frame.log;

import android.util.Log;

/**
 * 日志工具，底层使用 android.util.Log。
 */
public class Logger {

	private Logger() {
	}

	public static void d(String tag, String msg) {
		// String.valueOf logs a null message as the text null instead of passing null to Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	/** 无参数时原样输出，有参数时按 String.format 格式化 */
	public static void info(String tag, String msg, Object... args) {
		// With no args the message is logged as is, so a literal % needs no escaping; with args, a
		// format that does not fit them makes String.format throw.
		i(tag, args.length == 0 ? msg : String.format(msg, args));
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void log(String tag, String msg) {
		d(tag, msg);
	}
}
