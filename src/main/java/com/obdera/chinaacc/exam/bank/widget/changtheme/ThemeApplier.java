/*
 * Re-skins a view tree from a theme: the theme's windowBackground becomes the root's background,
 * and its textColorPrimary is pushed down to every TextView found by a depth-first walk.
 */
package com.obdera.chinaacc.exam.bank.widget.changtheme;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 换肤：把主题的窗口背景设给根控件，把主题的主文字颜色设给其下所有文字控件。
 */
public class ThemeApplier {

	private ThemeApplier() {
	}

	@SuppressWarnings("deprecation")
	public static void apply(View root, Resources.Theme theme) {
		// The values come back in the same order as this array, so index 0 is the background and
		// index 1 is the text color.
		TypedArray a = theme.obtainStyledAttributes(new int[] { android.R.attr.windowBackground,
				android.R.attr.textColorPrimary });
		Drawable background = a.getDrawable(0);
		ColorStateList textColor = a.getColorStateList(1);
		// The TypedArray is recycled as soon as both values are read; they are not needed after
		// that.
		a.recycle();
		// An attribute the theme does not define gives null, and that part of the view is then
		// left unchanged.
		if (background != null) {
			root.setBackgroundDrawable(background);
		}
		if (textColor != null) {
			applyTextColor(root, textColor);
		}
	}

	/**
	 * Recurses through each ViewGroup's children; anything that extends TextView, such as buttons
	 * and edit fields, gets the color, and its own children are not visited.
	 */
	private static void applyTextColor(View view, ColorStateList color) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyTextColor(group.getChildAt(i), color);
			}
		}
	}
}
