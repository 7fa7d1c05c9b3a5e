/*
 * Dialog shown before answering starts, with a message text and a close icon. The caller sets
 * examMinutes and the callback and passes a paperOrPointMode argument. onCreateDialog inflates the
 * layout, then onActivityCreated picks the message from the mode and wires the message click to
 * onStartExam and the icon to onCloseExam, each followed by dismiss. onResume adds a key listener
 * that reports a released back key as onCloseExam without dismissing.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;

/**
 * 开始考试对话框
 */
@SuppressLint("ValidFragment")
public class StartExamDialogFragment extends DialogFragment {
    /**
     * Context类实例化
     */
    private Context context;
    /**
     * 试卷模式
     * 做题、查看答案
     */
    private String paperMode;
    /**
     * 提示信息
     */
    private TextView messageText;
    /**
     * 对话框布局
     */
    private View dialogView;

    private ImageView closeButton;

    /**
     * 回调接口
     */
    StartExamCallback callback;

    /**
     * 考试时长
     */
    private long examMinutes;

    /**
     * 设置考试时长
     */
    public void setExamMinutes(long examMinutes) {
        // Used only in the paper_do_question message, and read once in onActivityCreated, so it
        // must be set before the dialog is shown.
        this.examMinutes = examMinutes;
    }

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
        // The activity is kept as the context that onCreateDialog later uses to inflate the layout
        // and build the Dialog.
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
        dialogView = View.inflate(context, R.layout.view_exam_start, null);
        // Because a custom Dialog with exam_dialog_style is returned here, the theme passed to
        // setStyle in onCreate is not applied to it.
        Dialog dialog = new Dialog(context, R.style.exam_dialog_style);
        dialog.setContentView(dialogView);
        // Outside touches do not close the dialog, so it closes through the message, the close
        // icon or the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installed on each resume, once the dialog exists; returning false there leaves the back
        // key to the dialog as well.
        getDialog().setOnKeyListener(new StartExamKeyListener(this));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 显示信息
        messageText = (TextView) dialogView.findViewById(R.id.tv_start_exam);
        // 关闭图标：右上角
        closeButton = (ImageView) dialogView.findViewById(R.id.iv_close);
        // 获取模式
        paperMode = getArguments().getString("paperOrPointMode");
        if (paperMode.equals("paper_do_question")) {
            // Example: with examMinutes 90, the number 90 is placed between the two fixed phrases.
            // Any other mode shows the fixed start text instead.
            messageText.setText("考试时长" +examMinutes + "分钟，请抓紧作答");
        } else {
            messageText.setText("GO开始做题");
        }
        // 点击开始或关闭
        messageText.setOnClickListener(new StartExamConfirmListener(this));
        closeButton.setOnClickListener(new StartExamCloseListener(this));
    }

    /**
     * 设置回调接口
     */
    public void setCallback(StartExamCallback callback) {
        this.callback = callback;
    }

    /**
     * 回调接口
     */
    public interface StartExamCallback {
        /**
         * 开始答题
         */
        void onStartExam();

        /**
         * 关闭考试
         */
        void onCloseExam();
    }
}
