/*
 * Shows a bare spinning ProgressBar in a translucent, title-less dialog. Touches outside the
 * dialog do not dismiss it.
 */
package com.obdera.chinaacc.exam.bank.widget.loadingview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ProgressBar;

/**
 * 加载中对话框：透明背景上一个转圈，点外面不消失。
 */
public class LoadingDiaFrg extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(new ProgressBar(getActivity()));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
