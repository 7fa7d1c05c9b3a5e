/*
 * Runs work in an AsyncTask behind a progress dialog: onPreExecute shows the dialog on the main
 * thread, doInBackground passes the execute arguments to VarargsListener, and onPostExecute
 * dismisses the dialog and hands the string to StringListener. Both listeners need to be set
 * before execute; without a VarargsListener the result is null.
 */
package com.obdera.frame.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * 带进度框的后台任务：VarargsListener 在后台线程执行并返回结果字符串，
 * StringListener 在主线程收到该结果。执行期间显示进度框，cancelable 决定能否按返回键取消。
 */
public class ProgressTask extends AsyncTask<Object, Void, String> {
	private final Activity activity;
	private final boolean cancelable;
	private ProgressDialog dialog;
	private VarargsListener varargsListener;
	private StringListener stringListener;

	public ProgressTask(Activity activity, boolean cancelable) {
		this.activity = activity;
		this.cancelable = cancelable;
	}

	public void setVarargsListener(VarargsListener listener) {
		this.varargsListener = listener;
	}

	public void setStringListener(StringListener listener) {
		this.stringListener = listener;
	}

	@Override
	protected void onPreExecute() {
		// Indeterminate dialog; cancelable only lets the user close it with back, it does not
		// cancel the task, so the work continues and onPostExecute still runs.
		dialog = ProgressDialog.show(activity, null, "请稍候...", true, cancelable);
	}

	@Override
	protected String doInBackground(Object... params) {
		return varargsListener == null ? null : varargsListener.doInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		// The isShowing check skips dismiss when the user already closed the dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (stringListener != null) {
			stringListener.onResult(result);
		}
	}

	/** 后台执行 */
	public interface VarargsListener {
		String doInBackground(Object... params);
	}

	/** 主线程接收结果 */
	public interface StringListener {
		void onResult(String result);
	}
}
