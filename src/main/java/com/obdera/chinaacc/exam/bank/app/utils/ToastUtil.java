/*
 * Groups unrelated static helpers used across the app. The icon toast builds its view in code on
 * every call. There are two click guards: one disables a view for a second, the other compares
 * against a timestamp shared by all callers. The token check parses the stored expiry time; once
 * it has passed, the check starts a TokenTask refresh on a main-looper Handler and returns true so
 * the caller can hold back its network action. Many public methods are aliases forwarding to one
 * implementation.
 */
package com.obdera.chinaacc.exam.bank.app.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.request.TokenTask;
import com.obdera.chinaacc.exam.bank.app.ui.LoginActivity;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeFormatter;
import com.obdera.frame.widget.ToastUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 应用层工具：带图标的提示、被踢下线的处理、输入检查、防重复点击、缓存清理、用时格式化，
 * 以及联网操作前的令牌到期检查。
 */
public class ToastUtil {

	/** 两次点击的最短间隔（毫秒） */
	private static final long CLICK_INTERVAL = 1000L;
	/** 密码：6～20 位可见 ASCII 字符 */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

	/**
	 * Shared by every caller of isFastClick, so a click on one screen can make a click on another,
	 * within a second, count as fast. It starts at 0, so the first call returns false.
	 */
	private static long lastClickTime;

	private ToastUtil() {
	}

	// ---------------------------------------------------------------- 带图标的提示

	public static void show(Context context, int iconRes, int strRes) {
		show(context, iconRes, context.getString(strRes));
	}

	/**
	 * The background alpha 0xCC is 204 of 255, about 80% opaque black behind white text.
	 */
	public static void show(Context context, int iconRes, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp(context, 12);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.argb(0xCC, 0, 0, 0));
		bg.setCornerRadius(dp(context, 6));
		layout.setBackground(bg);

		ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24));
		lp.rightMargin = dp(context, 8);
		layout.addView(icon, lp);

		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setText(msg);
		layout.addView(text);

		// A Toast with a custom view has to be created on a thread with a Looper, normally the
		// main thread.
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showToast(Context context, int iconRes, int strRes) {
		show(context, iconRes, strRes);
	}

	public static void showToast(Context context, int iconRes, String msg) {
		show(context, iconRes, msg);
	}

	public static void showTips(Context context, int iconRes, int strRes) {
		show(context, iconRes, strRes);
	}

	/**
	 * Converts dp to pixels using the display density, truncating the result. At density 2.75, 12
	 * dp gives 33 px, and 6 dp gives 16.5, which becomes 16.
	 */
	private static int dp(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	// ---------------------------------------------------------------- 被踢下线

	/** 账号在别的设备登录：本地退出登录并打开登录页 */
	public static void handleKickOut(Context context) {
		PageExtra.setLoggedIn(false);
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK lets a non-Activity context such as the application start the activity.
		// CLEAR_TOP finishes any activities above an existing LoginActivity in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	// ---------------------------------------------------------------- 输入与点击

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static boolean isPasswordValid(String password) {
		// Accepts only printable ASCII from 0x21 to 0x7E, so space and non-ASCII characters fail.
		// For example, "abc123" passes, "abc 123" fails on the space, and "abc12" fails on its
		// length of 5.
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean isValidPassword(String password) {
		return isPasswordValid(password);
	}

	/** 点击后在间隔时间内不再响应 */
	public static void setClickInterval(final View view) {
		// Disabling the view blocks every click for one second, whereas isFastClick only reports.
		// Because it changes view state, call it on the UI thread.
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, CLICK_INTERVAL);
	}

	/** 距上次点击不到间隔时间时为 true */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		// The timestamp is updated even on a fast click, so taps every 0.6 s stay fast
		// indefinitely. Taps at 0, 600 and 1200 ms give false, true and true.
		boolean fast = now - lastClickTime < CLICK_INTERVAL;
		lastClickTime = now;
		return fast;
	}

	// ---------------------------------------------------------------- 文件与缓存

	/** 删除文件或目录（连同其中内容） */
	public static void deleteFile(String path) {
		// A null path is ignored. A path that does not exist does nothing, because isDirectory and
		// delete both return false for it.
		if (path != null) {
			deleteRecursively(new File(path));
		}
	}

	/** 清除图片缓存（内存与磁盘） */
	public static void clearCache(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
			loader.clearDiskCache();
		}
	}

	/** 清除应用的缓存目录（内部与外部） */
	public static void clearAppData(Context context) {
		clearDir(context.getCacheDir());
		// getExternalCacheDir can return null when external storage is unavailable; clearDir
		// accepts null.
		clearDir(context.getExternalCacheDir());
	}

	private static void clearDir(File dir) {
		// listFiles returns null for a non-directory or on an I/O error, and both cases fall
		// through without doing anything.
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
	}

	private static void deleteRecursively(File file) {
		// Children go first because File.delete fails on a non-empty directory. Failures are
		// ignored, so entries that cannot be deleted simply remain.
		if (file.isDirectory()) {
			clearDir(file);
		}
		file.delete();
	}

	// ---------------------------------------------------------------- 用时

	/** 秒数 -> "mm:ss"，满一小时为 "HH:mm:ss" */
	public static String formatTime(long seconds) {
		// Worked example: 3725 gives h 1, m 2, s 5, so "01:02:05"; 125 gives "02:05". Hours above
		// 99 print with more than two digits.
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.CHINA, "%02d:%02d", m, s);
	}

	/** 数字文本的秒数；不是数字时原样返回 */
	public static String formatTime(String seconds) {
		if (seconds == null) {
			return "";
		}
		try {
			// Parsed as a double, so "90.7" works and truncates to 90, giving "01:30". Non-numeric
			// text is returned unchanged.
			return formatTime((long) Double.parseDouble(seconds));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	public static String formatSpendTime(long seconds) {
		return formatTime(seconds);
	}

	// ---------------------------------------------------------------- 令牌到期检查

	/**
	 * 联网操作前的检查：TokenTask 记下的令牌到期时间（PageExtra.getPhone()）已过时为 true，
	 * 此时重新获取令牌，showTips 为 true 时提示稍后再试。还没有取过令牌时为 false。
	 */
	public static boolean isNetworkError(Context context, boolean showTips) {
		String expire = PageExtra.getPhone();
		// A missing or unparseable stored value returns false, letting the caller go ahead without
		// a refresh.
		if (StringUtils.isEmpty(expire)) {
			return false;
		}
		Date end;
		try {
			end = new SimpleDateFormat(TimeFormatter.PATTERN, Locale.CHINA).parse(expire);
		} catch (ParseException e) {
			return false;
		}
		// The token counts as valid only while the expiry is strictly in the future; an expiry
		// equal to the current millisecond counts as expired.
		if (end.getTime() > System.currentTimeMillis()) {
			return false;
		}
		// The application context is used for both the task and the toast, so neither keeps the
		// caller's Activity alive.
		final Context appContext = context.getApplicationContext();
		Handler main = new Handler(Looper.getMainLooper());
		new TokenTask(appContext, main).start();
		// A true result is returned whether or not showTips is set. Without tips, the caller
		// learns of the expiry only from the return value.
		if (showTips) {
			// 调用方可能在后台线程
			main.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(appContext, "登录信息已过期，正在重新获取，请稍后再试");
				}
			});
		}
		return true;
	}

	public static boolean checkAndShow(Context context, boolean showTips) {
		return isNetworkError(context, showTips);
	}

	public static boolean shouldBlock(Context context, boolean showTips) {
		return isNetworkError(context, showTips);
	}

	public static boolean isDownloadBlocked(Context context, boolean showTips) {
		return isNetworkError(context, showTips);
	}

	public static boolean checkLogin(Context context, boolean showTips) {
		return isNetworkError(context, showTips);
	}
}
