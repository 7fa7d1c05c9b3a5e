/*
 * Builds in code a dialog holding a message and Cancel and OK buttons, and reports what happens to
 * one optional listener. Touching outside does not close it. Each button dismisses the dialog,
 * then calls its own callback. The dismiss listener set in the constructor calls onDismiss on
 * every close, however it happens.
 */
package com.obdera.chinaacc.exam.bank.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：一段提示文字与“确定”“取消”两个按钮。点按钮后对话框关闭，
 * 监听器依次收到 onConfirm/onCancel 与 onDismiss。
 */
public class MessageDialog extends Dialog {

	/**
	 * Read when a click or dismissal happens, so setListener may be called after the dialog is
	 * built or shown.
	 */
	private DialogListener listener;

	public MessageDialog(Context context, String message) {
		super(context);
		// Outside touches cannot close the dialog, but the back key still can, because it stays
		// cancelable; in that case the listener gets only onDismiss.
		setCanceledOnTouchOutside(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16dp in pixels; at density 2 the padding is 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss posts the dismiss message, so onCancel runs first and onDismiss follows.
				dismiss();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same order as Cancel: onConfirm runs, then onDismiss.
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		buttons.addView(cancel);
		buttons.addView(confirm);
		layout.addView(buttons);
		setContentView(layout);
		// Fires for any close, whether by a button, the back key or a dismiss call from code.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	public interface DialogListener {
		void onDismiss();

		void onConfirm();

		void onCancel();
	}
}
