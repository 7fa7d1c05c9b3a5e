/*
 * Dialog showing a tip with a checkbox and an OK text. onAttach keeps the activity as the context,
 * and onCreateDialog inflates the layout into a Dialog with exam_dialog_style. onActivityCreated
 * then finds the checkbox and OK text in that layout and wires their listeners, and onResume
 * installs the back-key listener. Pressing OK records the checkbox in AppPreferences and dismisses
 * the dialog.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;

public class TipsExamDialogFragment extends DialogFragment {
    /**
     * Context类实例化
     */
    private Context context;

    /**
     * 对话框布局
     */
    private View dialogView;


    /**
     * Package-private so TipsExamConfirmListener can read its checked state; null until
     * onActivityCreated.
     */
    CheckBox checkBox;
    private TextView okText;

    /**
     * 初始化方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    /**
     * 获取activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * 销毁组件
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 实例化布局
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 加载布局,给dialogView赋值
        dialogView = View.inflate(context, R.layout.exam_more_question_dailog, null);
        Dialog dialog = new Dialog(context, R.style.exam_dialog_style);
        dialog.setContentView(dialogView);
        // Touches outside do not close the dialog; it closes through the OK text or the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installed on each resume, after the dialog exists, replacing any key listener set
        // earlier on the same dialog.
        getDialog().setOnKeyListener(new TipsExamKeyListener(this));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateDialog has already run by this point, so the views are looked up in dialogView,
        // the layout it inflated.
        checkBox = (CheckBox) dialogView.findViewById(R.id.pw_show_img);
        okText = (TextView) dialogView.findViewById(R.id.ok_tv);
        checkBox.setOnClickListener(new TipsExamCheckListener(this));
        okText.setOnClickListener(new TipsExamConfirmListener(this));
    }


}
