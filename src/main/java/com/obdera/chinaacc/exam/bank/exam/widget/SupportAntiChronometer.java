/*
 * Counts whole seconds with a Runnable reposted to the view's queue every second while running is
 * true, and shows either seconds left or seconds used as mm:ss. A positive total from setTime
 * switches it to countdown; zero leaves it counting up. Only elapsedSeconds advances; the
 * displayed and remaining values are derived from it on demand.
 */
package com.obdera.chinaacc.exam.bank.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 做题计时器，以秒计。setTime 给了时长就倒计时（试卷），否则正计时（练习）；
 * 倒计时到 0 时停下并通知 TimeCompleteListener。暂停期间不计入用时。
 */
public class SupportAntiChronometer extends TextView {
    /**
     * Countdown total; 0 or less means counting up.
     */
    private int countDownSeconds;
    private long elapsedSeconds;
    private boolean running;
    private TimeCompleteListener listener;
    /**
     * Each tick first checks running, so a tick already queued when pauseTiming runs does nothing.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            elapsedSeconds++;
            updateText();
            // Example: total 60 and elapsed 60 give getNowTime 0, so the ticker stops, fires the
            // listener once and does not repost.
            if (countDownSeconds > 0 && getNowTime() <= 0) {
                running = false;
                if (listener != null) {
                    listener.onTimeComplete();
                }
                return;
            }
            postDelayed(this, 1000);
        }
    };

    public SupportAntiChronometer(Context context) {
        super(context);
        updateText();
    }

    public SupportAntiChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    public void setOnTimeCompleteListener(TimeCompleteListener listener) {
        this.listener = listener;
    }

    /** 倒计时的总秒数与剩余秒数；已用秒数从两者之差接着算（两者相同即重新开始） */
    public void setTime(int seconds, int remainSeconds) {
        countDownSeconds = seconds;
        // Example: setTime(3600, 1800) starts with 1800 seconds used and 30:00 showing.
        elapsedSeconds = seconds - remainSeconds;
        updateText();
    }

    public void startTiming() {
        // Dropping any queued tick first keeps a second start from running two tickers at once.
        removeCallbacks(ticker);
        running = true;
        updateText();
        postDelayed(ticker, 1000);
    }

    public void resumeTiming() {
        // Only starts when stopped, so calling it while running leaves the current one-second
        // phase alone.
        if (!running) {
            startTiming();
        }
    }

    public void pauseTiming() {
        running = false;
        removeCallbacks(ticker);
    }

    /** 钟面上的秒数：倒计时为剩余秒数，正计时为已用秒数 */
    public long getNowTime() {
        // Clamped at 0 so the countdown never shows negative time.
        return countDownSeconds > 0 ? Math.max(0, countDownSeconds - elapsedSeconds) : elapsedSeconds;
    }

    /** 已用秒数 */
    public long getSpendTime() {
        return elapsedSeconds;
    }

    /** 倒计时剩余秒数（正计时时为 0） */
    public long getCountDownRemainTime() {
        return countDownSeconds > 0 ? getNowTime() : 0;
    }

    public boolean isRunning() {
        return running;
    }

    private void updateText() {
        long seconds = getNowTime();
        // Minutes are not wrapped into hours: 3725 seconds shows as 62:05.
        setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public interface TimeCompleteListener {
        /** 倒计时走完 */
        void onTimeComplete();
    }
}
