/*
 * A support ViewPager plus one setter that keeps a single page listener.
 */
package com.obdera.chinaacc.exam.bank.exam.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 做题页的翻页容器。setPageChangeListener 换掉（而不是追加）翻页监听，
 * 所以重新建页时不会重复收到同一次翻页。
 */
public class FilterableViewPager extends ViewPager {

    public FilterableViewPager(Context context) {
        super(context);
    }

    public FilterableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The warning is suppressed because setOnPageChangeListener is deprecated; it holds exactly
     * one listener, whereas addOnPageChangeListener keeps every listener added.
     */
    @SuppressWarnings("deprecation")
    public void setPageChangeListener(OnPageChangeListener listener) {
        setOnPageChangeListener(listener);
    }
}
