/*
 * Top bar of the question screen, with back, more, clock, answer-card, submit, analysis and
 * mistake-record controls. Each control's click is wired at construction to a listener class that
 * is given this bar. A SupportAntiChronometer clock is wrapped by the timer methods.
 * setDoQuestionMode chooses which controls show, and the two single-control setters can adjust
 * that afterwards. The callback and the clock are package-visible rather than private.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.exam.widget.SupportAntiChronometer;
import com.obdera.frame.log.Logger;

/**
 * 头部
 */

public class DoQuestionBar extends LinearLayout {
    /**
     * null until setDoQuestionBarCallback is called.
     */
    DoQuestionBarCallback callback;
    private ImageView backIcon;
    private ImageView moreIcon;
    private LinearLayout clockWrapper, answerCardWrapper, submitWrapper, analysisWrapper, mistakeWrapper;
    /**
     * Package-visible, unlike the other views.
     */
    SupportAntiChronometer clock;
    private String tag = "DoQuestionBar";

    public DoQuestionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindListeners();
    }

    public DoQuestionBar(Context context) {
        super(context);
        initViews(context);
        bindListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_doquestion_bar, this, true);
        backIcon = (ImageView) findViewById(R.id.tv_back);
        moreIcon = (ImageView) findViewById(R.id.tv_more);
        clock = (SupportAntiChronometer) findViewById(R.id.tv_clock);
        clockWrapper = (LinearLayout) findViewById(R.id.wrapper_clock);
        answerCardWrapper = (LinearLayout) findViewById(R.id.wrapper_answercard);
        submitWrapper = (LinearLayout) findViewById(R.id.wrapper_submit);
        analysisWrapper = (LinearLayout) findViewById(R.id.wrapper_open_close_analysis);
        mistakeWrapper = (LinearLayout) findViewById(R.id.wrapper_mistake_record);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        backIcon.setOnClickListener(new BackClickListener(this));
        answerCardWrapper.setOnClickListener(new AnswerCardClickListener(this));
        submitWrapper.setOnClickListener(new SubmitClickListener(this));
        moreIcon.setOnClickListener(new MoreClickListener(this));
        clockWrapper.setOnClickListener(new ClockClickListener(this));
        analysisWrapper.setOnClickListener(new AnalysisClickListener(this));
        mistakeWrapper.setOnClickListener(new MistakeRecordClickListener(this));
        // clockListener is declared at the bottom of the class, but Java runs field initializers
        // before the constructor body, so it is already set here.
        clock.setOnTimeCompleteListener(clockListener);
    }

    /**
     * 设置考试模式 是否考试模式
     */
    public void setDoQuestionMode(boolean mode) {
        // Do mode shows clock, answer card and submit, and hides analysis and mistake record.
        // Analysis mode does the reverse, except that the answer card shows in both.
        if (mode) {
            clockWrapper.setVisibility(View.VISIBLE);
            answerCardWrapper.setVisibility(View.VISIBLE);
            submitWrapper.setVisibility(View.VISIBLE);
            analysisWrapper.setVisibility(View.GONE);
            mistakeWrapper.setVisibility(View.GONE);
        } else {
            analysisWrapper.setVisibility(View.VISIBLE);
            mistakeWrapper.setVisibility(View.VISIBLE);
            answerCardWrapper.setVisibility(View.VISIBLE);
            clockWrapper.setVisibility(View.GONE);
            submitWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * 设置查看解析按钮
     */
    public void setAnswerAnalysisVisibleGone(int visibility) {
        // These setters override what setDoQuestionMode chose, so they take effect only when
        // called after it.
        analysisWrapper.setVisibility(visibility);
    }

    /**
     * 设置查看出错统计按钮
     */
    public void setShowMistakeRecordVisibleGone(int visibility) {
        mistakeWrapper.setVisibility(visibility);
    }

    /***
     * 设置事件回调
     *
     * @param callback 回调
     */
    public void setDoQuestionBarCallback(DoQuestionBarCallback callback) {
        this.callback = callback;
    }

    /***
     * 启动试卷时间
     *
     * @param second 剩余时间
     */
    public void startPaperTimer(int second) {
        Logger.log(tag, "startOrResumePaperTime");
        // Passing the remaining time as both arguments starts with no time used; for example, 5400
        // becomes setTime(5400, 5400).
        startPaperTimer(second, second);
    }

    /***
     * 继续试卷时间：已用的 total - second 秒接着计
     *
     * @param total  试卷时长
     * @param second 剩余时间
     */
    public void startPaperTimer(int total, int second) {
        // The time must be set before timing starts. For example, total 5400 and second 3600
        // continue with 1800 seconds already used.
        clock.setTime(total, second);
        clock.startTiming();
    }

    /***
     * 启动分阶段时间
     */
    public void startTimer() {
        Logger.log(tag, "startPointTime");
        // Starts without calling setTime, so the clock runs from whatever time it already holds.
        clock.startTiming();
    }

    /**
     * 继续计时
     */
    public void resumeTimer() {
        Logger.log(tag, "onResumeTime");
        // Pairs with pauseTimer; DoQuestionDialogListener resumes through here when the long-pause
        // dialog closes.
        clock.resumeTiming();
    }

    /**
     * 暂停计时
     */
    public void pauseTimer() {
        Logger.log(tag, "onPause");
        clock.pauseTiming();
    }

    /**
     * 获取当前阶段的同步计时
     */
    public long getClockNowTime() {
        // DoQuestionDialogListener casts this value to int and stores it as the activity's
        // spendTime.
        return clock.getNowTime();
    }

    /**
     * 获取当前阶段的分解时间
     */
    public long getSpendTime() {
        return clock.getSpendTime();
    }

    /**
     * Passes the clock's remaining countdown straight through.
     */
    public long getCountDownRemainTime() {
        return clock.getCountDownRemainTime();
    }

    /**
     * 事件监听
     */
    public interface DoQuestionBarCallback {
        /***
         * 返回
         */
        void onBackClick();

        /***
         * 答题卡
         *
         * @param doMode true 做题模式 false 查看解析
         */
        void onAnswerCardClick(boolean doMode);

        /***
         * 更多选项
         */
        void onMoreClick();

        /***
         * 退出做题
         */
        void onCloseClick();

        /***
         * 交卷
         */
        void onSubmitClick();

        /***
         * 打开该题解析
         */
        void onAnalysisClick();

        /***
         * 查看该题错题记录
         */
        void onMistakeClick();

        /* 点击计时器，带钟面上的秒数 */
        void onClockClick(long clockTime);
    }

    /**
     * The listener receives this bar, and bindListeners registers it on the clock.
     */
    private SupportAntiChronometer.TimeCompleteListener clockListener = new BarTimeCompleteListener(this);
}
