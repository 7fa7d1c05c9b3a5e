/*
 * Builds a horizontally scrolling row of text tabs from a ViewPager's adapter and keeps the row
 * and the pager in step in both directions. setViewPager registers this view as the pager's
 * page-change listener and calls notifyDataSetChanged, which rebuilds one TextView per page and
 * then selects the pager's current item. A tab click only moves the pager, and the pager's
 * onPageSelected callback then calls selectTab, which recolors every tab and scrolls the chosen
 * one toward the center. notifyDataSetChanged and setCurrentItem both dereference viewPager, so
 * setViewPager must be called first.
 */
package com.obdera.chinaacc.exam.bank.widget.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方的一排标签：每页一个（文字为 PagerAdapter.getPageTitle），点标签翻到那一页，
 * 翻页时选中对应标签；翻页事件转给 setOnPageChangeListener 设的监听。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int COLOR_SELECTED = Color.parseColor("#2196F3");
	private static final int COLOR_NORMAL = Color.parseColor("#666666");

	/**
	 * This is the only child of the scroll view, and a tab's index always equals its child index,
	 * which selectTab and getTabView rely on.
	 */
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		// Passing the pager that is already attached does nothing, so the tabs are not rebuilt.
		if (viewPager == pager) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		// The old pager's listener has already been removed at this point, but viewPager is only
		// reassigned after this check passes.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** 按适配器重建标签 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		// getCount is read on every pass. A count of zero leaves the row empty, and selectTab then
		// finds no child to scroll to.
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setOnClickListener(new TabClickListener(i));
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// This pushes the pager's own current index back to it, so the selected styling is applied
		// again after every rebuild.
		setCurrentItem(viewPager.getCurrentItem());
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		selectTab(item);
	}

	private void selectTab(int item) {
		selectedIndex = item;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			tab.setSelected(i == item);
			((TextView) tab).setTextColor(i == item ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// Centers the chosen tab. For example, a 200 px wide indicator and a 60 px tab at left 300
		// scroll to 300 - (200 - 60) / 2 = 230. An out-of-range item gives null here, so there is
		// no scroll.
		View selected = tabLayout.getChildAt(item);
		if (selected != null) {
			smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/** 第 index 个标签 */
	public View getTabView(int index) {
		return tabLayout.getChildAt(index);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	private class TabClickListener implements OnClickListener {
		private final int index;

		TabClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Only the pager is moved here. The tab styling changes when the pager calls back
			// onPageSelected.
			viewPager.setCurrentItem(index);
		}
	}
}
