/*
 * Flips the saved theme mode, sets the matching style on ChangThemeActivity and re-themes the
 * activity's content frame through changTheme.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.view.View;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;

/**
 * 换肤按钮：在日间（0）与夜间（1）主题间切换并保存，当前页面换上新主题（带淡出动画），
 * 之后打开的页面由 AppBaseActivity 按保存的主题创建。
 */
class ThemeToggleListener implements View.OnClickListener {

	final ChangThemeActivity activity;

	ThemeToggleListener(ChangThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any stored value other than 1 counts as day, so 0 becomes 1 (night) and 1 becomes 0
		// (day).
		int mode = AppPreferences.getInstance().getThemeMode() == 1 ? 0 : 1;
		AppPreferences.getInstance().setThemeMode(mode);
		activity.setTheme(mode == 1 ? R.style.theme_night : R.style.theme_sun);
		activity.changTheme(activity.findViewById(android.R.id.content));
	}
}
