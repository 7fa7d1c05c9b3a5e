/*
 * A FrameLayout whose only child is a ViewPager that fills it; other classes in the package drive
 * it through the package-private fields.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 广告条：一个 ViewPager 和当前显示的位置（BannerHandler 把 ViewPager 翻到 currentIndex）。
 */
public class AdvertisementBanner extends FrameLayout {

	ViewPager viewPager;
	/**
	 * Package-private so other classes in the package can read and set it; as an int field it
	 * starts at 0.
	 */
	int currentIndex;

	public AdvertisementBanner(Context context) {
		this(context, null);
	}

	public AdvertisementBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
