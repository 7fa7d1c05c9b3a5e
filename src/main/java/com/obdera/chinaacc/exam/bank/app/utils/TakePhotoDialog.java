/*
 * A dialog anchored to the bottom of the screen, full width, with three buttons from an inflated
 * layout. The buttons are public fields, and the caller attaches click listeners to them after
 * construction. Tapping outside the dialog dismisses it.
 */
package com.obdera.chinaacc.exam.bank.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.chinaacc.exam.bank.R;

/**
 * 更换头像的对话框（屏幕底部）：拍照、从相册选择、取消；按钮的点击由调用方设置。
 */
public class TakePhotoDialog extends Dialog {

	public View takePhotoButton;
	public View takeImgButton;
	public View cancelButton;

	public TakePhotoDialog(Context context, int theme) {
		super(context, theme);
		// The layout is set in the constructor, so the three findViewById calls and the caller's
		// listeners work before show() is ever called.
		setContentView(R.layout.dialog_take_photo);
		takePhotoButton = findViewById(R.id.take_photo);
		takeImgButton = findViewById(R.id.take_img);
		cancelButton = findViewById(R.id.cancel);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gravity and width are applied in onCreate, which runs on the first show. MATCH_PARENT
		// replaces the theme's width so the dialog spans the screen.
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
		}
	}
}
