/*
 * Only the confirm button acts; cancel and dismiss leave the login as it was.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DataCache;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.frame.widget.ToastUtils;

/**
 * 设置页“是否确定退出账号？”：确定（onLeftClick）结束登录状态（内存与保存的用户 id），
 * 清掉图片缓存和头像，页面改为未登录。
 */
class ExitDialogListener implements ExamBaseDialogFragment.DialogActionListener {

	final SettingActivity activity;

	ExitDialogListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onLeftClick() {
		// The cache entry is removed using imageUrl before the login fields are cleared.
		DataCache.getInstance().remove(activity.imageUrl, activity);
		// PageExtra's courseId holds the user id, so setting it to "" drops the user. The next
		// line then marks the session as logged out.
		PageExtra.setCourseId("");
		PageExtra.setLoggedIn(false);
		activity.clearImageCache();
		activity.refreshViews();
		new AvatarLoader(activity).run();
		ToastUtils.show(activity, "已退出登录");
	}

	@Override
	public void onDismissed() {
	}
}
