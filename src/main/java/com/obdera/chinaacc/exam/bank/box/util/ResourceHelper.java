/*
 * Static shortcuts to resources, sizing and inflation through the application context. It also has
 * activity-start and toast helpers that prefer the current MyBaseActivity instance.
 */
package com.obdera.chinaacc.exam.bank.box.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.obdera.chinaacc.exam.bank.box.ui.MyBaseActivity;
import com.obdera.frame.activity.BaseApplication;

/**
 * 
 * Resource helper class, for convenient Resource access
 * 
 */
public class ResourceHelper {

	public static Context getContext() {
		return BaseApplication.getInstance();
	}

	public static int dpToPx(int dp) {
		// Adds 0.5 before truncating, so non-negative results round half up: at density 1.5, 5 dp
		// gives 7.5 + 0.5 = 8 px.
		return ((int) (getContext().getResources().getDisplayMetrics().density
				* dp + 0.5f));
	}

	public static int pxToDp(int px) {
		// Density is a float, so this is float division: at density 3, 10 px gives 3.33 + 0.5,
		// truncated to 3 dp.
		return ((int) ((px / getContext().getResources().getDisplayMetrics().density) + 0.5f));
	}

	public static View inflateLayout(int layoutId) {
		// With a null parent, the root view's layout_ attributes from XML are not applied.
		return LayoutInflater.from(getContext()).inflate(layoutId, null);
	}

	public static Resources getResources() {
		return getContext().getResources();
	}

	public static String getString(int resId) {
		return getResources().getString(resId);
	}

	public static String[] getStringArray(int resId) {
		return getResources().getStringArray(resId);
	}

	public static int getDimensionPixelSize(int resId) {
		return getResources().getDimensionPixelSize(resId);
	}

	public static Drawable getDrawable(int resId) {
		return getResources().getDrawable(resId);
	}

	public static int getColor(int resId) {
		return getResources().getColor(resId);
	}

	public static ColorStateList getColorStateList(int resId) {
		return getResources().getColorStateList(resId);
	}

	public static void startActivity(Intent intent) {
		MyBaseActivity context = MyBaseActivity.getInstance();
		if (context != null) {
			context.startActivity(intent);
		} else {
			// Without an activity, the application context needs FLAG_ACTIVITY_NEW_TASK to start
			// an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}

	private static void showToast(String content) {
		MyBaseActivity context = MyBaseActivity.getInstance();
		// With no activity instance the toast is dropped, not shown on the application context.
		if (context != null) {
			Toast.makeText(context, content, Toast.LENGTH_LONG).show();
		}
	}
}
