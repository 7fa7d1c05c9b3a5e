/*
 * Header above each question that shows the question's type, its position and the total count,
 * with collect and ask icons. Each constructor inflates the layout and then wires the icons to
 * CollectClickListener and AskClickListener, each given this bar. The callback set through
 * setCurrentQuestionBarCallback sits in a package-visible field. The getters read back the text
 * shown in the views.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;

/**
 * 题目头部
 */
public class CurrentQuestionBar extends RelativeLayout {

    private ImageView collectIcon;
    private ImageView askIcon;
    private TextView typeText;
    private TextView indexText;
    private TextView totalText;
    /**
     * null until setCurrentQuestionBarCallback is called; it is package-visible, not private.
     */
    CurrentQuestionBarCallback callback;

    public CurrentQuestionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        // bindListeners uses the icons that initViews finds, so it must run second; each
        // constructor keeps that order.
        bindListeners();
    }

    public CurrentQuestionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindListeners();
    }

    public CurrentQuestionBar(Context context) {
        super(context);
        initViews(context);
        bindListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_current_question_bar, this, true);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        askIcon = (ImageView) findViewById(R.id.iv_ask);
        typeText = (TextView) findViewById(R.id.tv_question_type);
        indexText = (TextView) findViewById(R.id.tv_tv_currentIndex);
        totalText = (TextView) findViewById(R.id.tv_totalQuesCount);

    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        collectIcon.setOnClickListener(new CollectClickListener(this));
        askIcon.setOnClickListener(new AskClickListener(this));
    }

    /**
     * 设置收藏按钮可见性
     */
    public void setCollectVisibleGone(int visibility) {
        // Hides or shows the icon together with its word label, so the two never disagree.
        collectIcon.setVisibility(visibility);
        findViewById(R.id.tv_collect_word).setVisibility(visibility);   // the placeholder's word goes with it
    }

    /**
     * 设置收藏按钮显示
     *
     * @param isCollect true 显示已收藏
     */
    public void setCollectStatus(boolean isCollect) {
        // Only the drawable changes; no callback is made.
        if (isCollect) {
            collectIcon.setImageResource(R.drawable.doques_btn_collected);
        } else {
            collectIcon.setImageResource(R.drawable.doques_btn_collect);
        }
    }

    /**
     * 设置事件监听
     */
    public void setCurrentQuestionBarCallback(CurrentQuestionBarCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置题目信息 类型 位置 总数
     */
    public void setQuestionInfo(String type, int index, int total) {
        typeText.setText(type);
        // The index is shown exactly as given, with no +1, so the caller decides whether it starts
        // from 0 or 1.
        indexText.setText(String.valueOf(index));
        totalText.setText(String.valueOf(total));
    }

    /**
     * The getters return the displayed text. For example, after setQuestionInfo("单选题", 3, 20),
     * getCurrentQuesIndex gives "3" and getTotalQuesCount gives "20".
     */
    public String getCurrentQuesType() {
        return typeText.getText().toString();
    }

    public String getCurrentQuesIndex() {
        return indexText.getText().toString();
    }

    public String getTotalQuesCount() {
        return totalText.getText().toString();
    }

    /**
     * 设置收藏
     */
    public void setCollect(boolean isCollect) {

    }

    /**
     * 事件监听
     */
    public interface CurrentQuestionBarCallback {
        public void onCollectClick();

        public void onAskClick();

    }
}
