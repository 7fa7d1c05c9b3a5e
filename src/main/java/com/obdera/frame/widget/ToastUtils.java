/*
 * Shows short toasts. The String variant reposts itself to the main looper when it is called from
 * another thread; the resource-id variant shows the toast directly on the calling thread.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短时提示；在后台线程调用时转到主线程显示。
 */
public class ToastUtils {

	private ToastUtils() {
	}

	public static void show(Context context, String msg) {
		// After posting it returns at once; the posted call runs on the main thread, where it
		// takes the direct path.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(context, msg);
				}
			});
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		show(context, msg);
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
