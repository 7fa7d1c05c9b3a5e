/*
 * Reads the screen's pixel size and scaled density from the context's display metrics, and derives
 * extra line spacing from a text size. The three URL methods are interchangeable names that all
 * forward to the same frame builder, so they give the same result for the same url and params.
 */
package com.obdera.chinaacc.exam.bank.app.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.obdera.frame.util.StringUtils;

import java.util.Map;

/**
 * 屏幕尺寸与文字间距；拼接 GET 地址的几个名字都交给 frame.util.StringUtils.buildUrl。
 */
public class DisplayUtils {

	private DisplayUtils() {
	}

	public static String buildUrl(String url, Map<String, String> params) {
		return StringUtils.buildUrl(url, params);
	}

	public static String formatUrl(String url, Map<String, String> params) {
		return StringUtils.buildUrl(url, params);
	}

	public static String appendQueryParams(String url, Map<String, String> params) {
		return StringUtils.buildUrl(url, params);
	}

	/** 屏幕宽高（像素）：{宽, 高} */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Index 0 is the width and index 1 is the height.
		return new int[] {dm.widthPixels, dm.heightPixels};
	}

	/** 字号（像素）对应的行间距附加值：字号的一半 */
	public static float getLineSpacing(int textSize) {
		// Float division keeps odd sizes exact: a size of 15 gives 7.5, not 7.
		return textSize / 2f;
	}

	public static float getScaledDensity(Context context) {
		return context.getResources().getDisplayMetrics().scaledDensity;
	}
}
