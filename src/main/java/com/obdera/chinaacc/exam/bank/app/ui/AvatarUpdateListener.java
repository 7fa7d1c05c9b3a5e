/*
 * Runs on the reply to an avatar URL change; the URL it records is the one the settings activity
 * holds in imageUrl.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.db.UserDao;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.frame.widget.ToastUtils;

/**
 * 头像地址更新（updteUserInfo）的结果码：成功（"1"）时把新地址记到偏好和本地用户表，
 * 再按新地址加载并显示圆形头像；否则提示失败。
 */
class AvatarUpdateListener implements Response.Listener<String> {

	final SettingActivity activity;

	AvatarUpdateListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String code) {
		if ("1".equals(code)) {
			String uid = PageExtra.getUid();
			// Both stores are written before AvatarLoader runs, so the reload happens after the
			// new URL is saved.
			AppPreferences.getInstance().saveUserToken(uid, activity.imageUrl);
			new UserDao().updateImgUrl(uid, activity.imageUrl);
			new AvatarLoader(activity).run();
			ToastUtils.show(activity.context, "头像修改成功");
		} else {
			ToastUtils.show(activity.context, "头像修改失败");
		}
	}
}
