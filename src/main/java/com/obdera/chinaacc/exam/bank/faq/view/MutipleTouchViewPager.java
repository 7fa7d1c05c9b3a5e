/*
 * Wraps the pager's touch handling so an IllegalArgumentException thrown during multi-finger
 * gestures drops that one event instead of escaping.
 */
package com.obdera.chinaacc.exam.bank.faq.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片放大界面的 ViewPager：多指缩放时 ViewPager 可能因触点序号越界抛 IllegalArgumentException，
 * 这里忽略这一次触摸事件，不让界面崩溃。
 */
public class MutipleTouchViewPager extends ViewPager {

    public MutipleTouchViewPager(Context context) {
        super(context);
    }

    public MutipleTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the gesture with the child view, so a pinch in progress
        // keeps going to the zoomed image rather than the pager.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // A swallowed event is reported as not handled; the pager simply skips it and handles
            // the next event normally.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
