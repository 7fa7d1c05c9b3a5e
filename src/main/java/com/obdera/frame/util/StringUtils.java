/*
 * String helpers: building a GET address from a parameter map, emptiness and blank checks that
 * accept null, and an http/https test handed to URLUtil.
 */
package com.obdera.frame.util;

import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 字符串工具。
 */
public class StringUtils {

	private StringUtils() {
	}

	/** 拼接 GET 地址：url?k1=v1&k2=v2，键和值按 UTF-8 做 URL 编码 */
	public static String buildUrl(String url, Map<String, String> params) {
		// The '?' is added even for an empty map, so buildUrl("base", empty map) returns "base?".
		StringBuilder sb = new StringBuilder(url).append('?');
		boolean first = true;
		// Parameters come out in the map's own iteration order, so a HashMap gives no fixed order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			// Example: the entry q -> "a b" is written as "q=a+b", because URLEncoder writes a
			// space as '+'.
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// A null key or value is encoded as an empty string, so a null value gives "k=".
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always present in the JVM, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** null、空串或只有空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 非空且不是字面量 "null" */
	public static boolean isNotNull(String str) {
		// The comparison trims and ignores case, so " NULL " counts as the literal null and gives
		// false.
		return !isBlank(str) && !"null".equalsIgnoreCase(str.trim());
	}

	/** http 或 https 地址 */
	public static boolean isValidUrl(String url) {
		return URLUtil.isNetworkUrl(url);
	}
}
