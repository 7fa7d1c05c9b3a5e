/*
 * Works around the theme-change fade. When the animation starts, it applies the activity's current
 * theme to the root view under the screenshot cover. When it ends or is cancelled, it detaches the
 * cover, clears its background and recycles the screenshot bitmap.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.chinaacc.exam.bank.widget.changtheme.ThemeApplier;

/**
 * 换肤动画：旧界面的截图（cover）盖在根控件上淡出。开始时把页面当前的主题应用到根控件（在截图下面），
 * 结束时拿掉截图并释放它的位图。
 */
class ThemeChangeAnimListener implements Animator.AnimatorListener {

	final AppBaseActivity activity;
	final View root;
	final View cover;
	final Bitmap bitmap;

	ThemeChangeAnimListener(AppBaseActivity activity, View root, View cover, Bitmap bitmap) {
		this.activity = activity;
		this.root = root;
		this.cover = cover;
		this.bitmap = bitmap;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		ThemeApplier.apply(root, activity.getTheme());
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		removeCover();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		removeCover();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	private void removeCover() {
		// The parent check lets cleanup run once, since a cancelled Animator reports cancel and
		// then end; root must be a ViewGroup for the cast.
		if (cover.getParent() == root) {
			((ViewGroup) root).removeView(cover);
			// The background is cleared before recycling so the view no longer draws from the
			// freed bitmap.
			cover.setBackgroundDrawable(null);
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
