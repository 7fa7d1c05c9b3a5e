/*
 * A ListView subclass that adds no behavior. Its three constructors pass straight through, so it
 * can be created in code or inflated from XML, with or without a default style.
 */
package com.obdera.chinaacc.exam.bank.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 离线下载页的科目列表。列表行自己带着下载按钮和更新说明，这里按普通 ListView 使用。
 */
public class ActionSlideExpandableListView extends ListView {

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
