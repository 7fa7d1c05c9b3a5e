/*
 * Keeps an expanded flag for a group row and mirrors it into the view's selected state, which a
 * ViewGroup passes on to its children.
 */
package com.obdera.chinaacc.exam.bank.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 章节列表的组行：setOpen 记下该组是否展开，并把它作为 selected 状态交给子控件
 * （箭头、背景按 state_selected 换图）。
 */
public class ExpandRelativLayout extends RelativeLayout {

	private boolean open;

	public ExpandRelativLayout(Context context) {
		super(context);
	}

	public ExpandRelativLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpen(boolean open) {
		this.open = open;
		setSelected(open);
	}

	public boolean isOpen() {
		return open;
	}
}
