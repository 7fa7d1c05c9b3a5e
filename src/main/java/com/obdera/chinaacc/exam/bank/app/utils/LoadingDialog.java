/*
 * A Dialog whose content is built in code: a centred vertical column with a spinner above one
 * white text line. The three shorter constructors either resolve a string resource or default
 * cancelable to true. All of them end in the four-argument constructor, which sets everything
 * before setContentView.
 */
package com.obdera.chinaacc.exam.bank.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度对话框：转圈加一行提示文字（文字资源或字符串），可选是否能取消。
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int resId, int theme) {
		this(context, context.getString(resId), theme, true);
	}

	public LoadingDialog(Context context, String message, int theme) {
		this(context, message, theme, true);
	}

	public LoadingDialog(Context context, int resId, int theme, boolean cancelable) {
		this(context, context.getString(resId), theme, cancelable);
	}

	public LoadingDialog(Context context, String message, int theme, boolean cancelable) {
		super(context, theme);
		setCancelable(cancelable);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// A ProgressBar with no style argument shows the default indeterminate spinner, so no
		// progress value has to be updated.
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		// The message is set only here; the class offers no way to change it after construction.
		text.setText(message);
		layout.addView(text);
		setContentView(layout);
	}
}
