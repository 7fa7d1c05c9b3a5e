/*
 * Builds a reusable dialog whose title, body text, button labels, colors and button visibility are
 * stored by the setters and copied into the inflated views only in onActivityCreated, so every
 * setter has to run before the dialog is shown. onCreateDialog inflates the layout and creates the
 * Dialog, onStart stretches its window to the display width, and onResume installs a key listener.
 * Button clicks go to confirm and cancel listener objects that are each handed this fragment,
 * while cancelling reports through the DialogActionListener given to setListener.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.frame.util.StringUtils;

/**
 * 题库通用对话框，可设置标题、内容和左右按钮
 */
public class ExamBaseDialogFragment extends DialogFragment {
    private View dialogView;
    private Context context;
    private Resources resources;
    private String title, content, leftText, rightText;
    private SpannableString spannableContent;
    private int titleColor, contentColor, leftColor, rightColor;
    ExamBaseDialogFragment.DialogActionListener listener;
    private TextView titleView, contentView, rightButton, leftButton;
    private View buttonDivider;
    /**
     * Set only by hideLeftButton and hideRightButton and read only in onActivityCreated; nothing
     * in this class sets them back to false, so a hidden button stays hidden.
     */
    private boolean hideRightButton, hideLeftButton;

    /**
     * Returns this so the call can be chained right after construction, e.g. new
     * ExamBaseDialogFragment().setListener(l).
     */
    public ExamBaseDialogFragment setListener(ExamBaseDialogFragment.DialogActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 对话框监听
     */
    public interface DialogActionListener {
        void onLeftClick();

        void onRightClick();

        void onDismissed();
    }

    /**
     * A color of 0 keeps the previous value, so once a color is set it cannot be cleared back to
     * the layout default through this setter; nonzero values are color resource ids, resolved
     * later with resources.getColor.
     */
    public void setTitle(String title, int titleColor) {
        this.title = title;
        if (titleColor != 0) {
            this.titleColor = titleColor;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置dialog宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width becomes the full display width in pixels (1080 on a 1080-pixel-wide display),
        // while the height is reread from the window's current attributes, so only the width
        // changes.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    public void setContent(String content, int contentColor) {
        this.content = content;
        if (contentColor != 0) {
            this.contentColor = contentColor;
        }
    }

    /**
     * The spannable text appears only when the plain content is empty, because onActivityCreated
     * prefers the plain string.
     */
    public void setSpannableContent(SpannableString content, int contentColor) {
        this.spannableContent = content;
        if (contentColor != 0) {
            this.contentColor = contentColor;
        }
    }

    public void setLeftButton(String leftText, int leftColor) {
        this.leftText = leftText;
        if (leftColor != 0) {
            this.leftColor = leftColor;
        }
    }

    public void setRightButton(String rightText, int rightColor) {
        this.rightText = rightText;
        if (rightColor != 0) {
            this.rightColor = rightColor;
        }
    }

    public void hideLeftButton() {
        hideLeftButton = true;
    }

    public void hideRightButton() {
        hideRightButton = true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // setListener must be called before the dialog is cancelled, because the listener is
        // called here without a null check.
        listener.onDismissed();
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // start making dialog
        dialogView = View.inflate(context, R.layout.question_base_dialog, null);
        // The Dialog is built directly with R.style.exam_dialog_style and the context stored by
        // onAttach, so onAttach must have run first.
        Dialog dialog = new Dialog(context, R.style.exam_dialog_style);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        int[] dm = DisplayUtils.getScreenSize(context);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        // The window is offset to x 0 and to y equal to the second value returned by
        // DisplayUtils.getScreenSize.
        wl.y = dm[1];
        dialog.getWindow().setAttributes(wl);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and replaces any key listener set by an earlier resume.
        getDialog().setOnKeyListener(new ExamBaseKeyListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dialogView is set by onCreateDialog, which the DialogFragment calls while creating its
        // view, before this method runs.
        resources = getResources();// Resources
        titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
        contentView = (TextView) dialogView.findViewById(R.id.dialog_content);
        leftButton = (TextView) dialogView.findViewById(R.id.dialog_bottom_left_btn);
        rightButton = (TextView) dialogView.findViewById(R.id.dialog_bottom_right_btn);
        buttonDivider = dialogView.findViewById(R.id.left_right_line);
        titleView.setText(title);
        if (titleColor != 0) {
            titleView.setTextColor(resources.getColor(titleColor));
        }
        // Non-empty plain content wins; otherwise the spannable text is shown, and if that is null
        // as well the view shows no text.
        if (StringUtils.isEmpty(content)) {
            contentView.setText(spannableContent);
        } else {
            contentView.setText(content);
        }
        if (contentColor != 0) {
            contentView.setTextColor(resources.getColor(contentColor));
        }
        leftButton.setText(leftText);
        if (leftColor != 0) {
            leftButton.setTextColor(resources.getColor(leftColor));
        }
        rightButton.setText(rightText);
        if (rightColor != 0) {
            rightButton.setTextColor(resources.getColor(rightColor));
        }
        // The left button gets the confirm listener and the right button the cancel listener, each
        // given this fragment.
        leftButton.setOnClickListener(new ExamBaseConfirmListener(this));
        rightButton.setOnClickListener(new ExamBaseCancelListener(this));
        // Hiding either button also hides the shared divider, so a single remaining button has no
        // separator beside it.
        if (hideRightButton) {
            rightButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
        if (hideLeftButton) {
            leftButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
    }
}
