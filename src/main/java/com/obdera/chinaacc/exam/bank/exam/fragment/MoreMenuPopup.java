/*
 * Shows a drop-down panel for the question screen with a calculator entry and three text-size
 * buttons. The constructor inflates the layout and configures the window. It then binds the four
 * buttons and highlights the one whose size matches the size stored in AppPreferences. Every tap
 * goes through onClick: a size tap re-highlights the buttons and passes the matching pixel size to
 * the OnMenuActionListener, while a calculator tap is only forwarded. The popup neither writes the
 * size back to preferences nor dismisses itself.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;

/**
 * 刷题-更多面板
 */
public class MoreMenuPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Inflated root of the panel; bindViews looks up every button inside it, so it must be
     * assigned before bindViews runs.
     */
    private View contentView;
    private TextView calculatorView;
    private TextView bigSizeView;
    private TextView normalSizeView;
    private TextView smallSizeView;

    private OnMenuActionListener listener;

    /**
     * Kept from the constructor's context; selectCurrentTextSize, onClick and highlightTextSize
     * all read dimensions and colours through it.
     */
    private Resources resources;

    public MoreMenuPopup() {

    }

    public MoreMenuPopup(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_do_ques_more, null);
        setContentView(contentView);
        // Must be assigned before bindViews, because bindViews ends in selectCurrentTextSize,
        // which reads resources.
        resources = context.getResources();
        configure();
        bindViews();
    }

    private void configure() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty BitmapDrawable gives the window a non-null background, which PopupWindow needs
        // on older Android releases for outside touches and the back key to dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // Outside touch together with focus lets a tap outside the panel close it, and keeps key
        // events in the popup while it shows.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private void bindViews() {
        calculatorView = (TextView) contentView.findViewById(R.id.do_ques_calculator);
        bigSizeView = (TextView) contentView.findViewById(R.id.text_size_big);
        normalSizeView = (TextView) contentView.findViewById(R.id.text_size_normal);
        smallSizeView = (TextView) contentView.findViewById(R.id.text_size_small);
        calculatorView.setOnClickListener(this);
        bigSizeView.setOnClickListener(this);
        normalSizeView.setOnClickListener(this);
        smallSizeView.setOnClickListener(this);
        // Runs last so that the three size views it restyles have already been found.
        selectCurrentTextSize();
    }

    /**
     * Compares the stored size with three dimension pixel sizes: text_xxlarge marks big,
     * text_xlarge marks normal and text_large marks small; a stored value equal to none of them
     * leaves every button as the layout styled it.
     */
    private void selectCurrentTextSize() {
        int size = AppPreferences.getInstance().getTextSize();
        if (size == resources.getDimensionPixelSize(R.dimen.text_xxlarge)) {
            highlightTextSize(R.id.text_size_big);
        } else if (size == resources.getDimensionPixelSize(R.dimen.text_xlarge)) {
            highlightTextSize(R.id.text_size_normal);
        } else if (size == resources.getDimensionPixelSize(R.dimen.text_large)) {
            highlightTextSize(R.id.text_size_small);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is used with no null check, so setOnMenuActionListener must be called
        // before the popup can be tapped.
        int id = v.getId();
        switch (id) {
            case R.id.do_ques_calculator:
                listener.onCalculatorClick();
                break;
            case R.id.text_size_big:
                highlightTextSize(v.getId());
                // Sends a pixel size, the same unit selectCurrentTextSize compares against the
                // value in AppPreferences.
                listener.onTextSizeChanged(resources.getDimensionPixelSize(R.dimen.text_xxlarge));
                break;
            case R.id.text_size_normal:
                highlightTextSize(v.getId());
                listener.onTextSizeChanged(resources.getDimensionPixelSize(R.dimen.text_xlarge));
                break;
            case R.id.text_size_small:
                highlightTextSize(v.getId());
                listener.onTextSizeChanged(resources.getDimensionPixelSize(R.dimen.text_large));
                break;
        }
    }

    public void setOnMenuActionListener(OnMenuActionListener listener) {
        this.listener = listener;
    }

    /**
     * Gives the chosen button the selected background and white text and resets the other two to
     * the unselected look, so only one size shows as chosen; an id outside the three cases changes
     * nothing.
     */
    private void highlightTextSize(int id) {
        switch (id) {
            case R.id.text_size_big:
                bigSizeView.setBackgroundResource(R.drawable.bg_selected_update_textsize);
                bigSizeView.setTextColor(resources.getColor(R.color.white));
                normalSizeView.setBackgroundResource(R.drawable.bg_unselected_update_textsize);
                normalSizeView.setTextColor(resources.getColor(R.color.text_update_textsize));
                smallSizeView.setBackgroundResource(R.drawable.bg_unselected_update_textsize);
                smallSizeView.setTextColor(resources.getColor(R.color.text_update_textsize));
                break;

            case R.id.text_size_normal:
                normalSizeView.setBackgroundResource(R.drawable.bg_selected_update_textsize);
                normalSizeView.setTextColor(resources.getColor(R.color.white));
                smallSizeView.setBackgroundResource(R.drawable.bg_unselected_update_textsize);
                smallSizeView.setTextColor(resources.getColor(R.color.text_update_textsize));
                bigSizeView.setBackgroundResource(R.drawable.bg_unselected_update_textsize);
                bigSizeView.setTextColor(resources.getColor(R.color.text_update_textsize));
                break;

            case R.id.text_size_small:
                smallSizeView.setBackgroundResource(R.drawable.bg_selected_update_textsize);
                smallSizeView.setTextColor(resources.getColor(R.color.white));
                normalSizeView.setBackgroundResource(R.drawable.bg_unselected_update_textsize);
                normalSizeView.setTextColor(resources.getColor(R.color.text_update_textsize));
                bigSizeView.setBackgroundResource(R.drawable.bg_unselected_update_textsize);
                bigSizeView.setTextColor(resources.getColor(R.color.text_update_textsize));
                break;
        }
    }

    /**
     * Callbacks for the two menu actions; onTextSizeChanged always receives the pixel size of one
     * of the three text dimensions.
     */
    public interface OnMenuActionListener {

        void onTextSizeChanged(int textSize);

        void onCalculatorClick();
    }
}
