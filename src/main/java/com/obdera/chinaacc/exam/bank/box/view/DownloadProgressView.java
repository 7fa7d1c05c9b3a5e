/*
 * A horizontal, determinate progress bar with a range of 0 to 100 that takes the percentage as a
 * float.
 */
package com.obdera.chinaacc.exam.bank.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 下载列表行里的进度条：显示科目下载的百分比（0-100）。
 */
public class DownloadProgressView extends ProgressBar {

	public DownloadProgressView(Context context) {
		this(context, null);
	}

	public DownloadProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setIndeterminate(false);
		setMax(100);
	}

	/** 设置下载百分比 */
	public void setPercenter(float percent) {
		// The percentage is rounded to the nearest integer, so 42.5 becomes 43; ProgressBar clamps
		// values outside 0 to max.
		setProgress(Math.round(percent));
	}
}
