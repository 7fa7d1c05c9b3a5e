/*
 * An ExpandableListView that measures to its full content height, so an enclosing ScrollView does
 * all the scrolling.
 */
package com.obdera.chinaacc.exam.bank.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在 ScrollView 里的 ExpandableListView：不自己滚动，按全部行的高度展开。
 */
public class LongExpandableListView extends ExpandableListView {

    public LongExpandableListView(Context context) {
        super(context);
    }

    public LongExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the list measure every row; shifting right by two keeps
        // the size inside the 30 bits a MeasureSpec leaves beside its mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
