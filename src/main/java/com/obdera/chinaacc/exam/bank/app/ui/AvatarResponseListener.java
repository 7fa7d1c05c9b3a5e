/*
 * Receives the downloaded avatar bitmap, rounds it, caches it under the activity's imageUrl and
 * shows it in the user photo view.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.utils.DataCache;

/**
 * 加载Avatar用的Listener
 */
class AvatarResponseListener implements Response.Listener<Bitmap> {

	final SettingActivity activity;

	AvatarResponseListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Bitmap bitmap) {
		if (bitmap != null) {
			// 转换成圆角，保存图片，显示图片
			activity.photoBitmap = DataCache.getInstance().toRoundBitmap(bitmap);
			// The rounded bitmap, not the raw download, is cached, so a later cache hit in
			// AvatarLoader shows it as is without rounding again.
			DataCache.getInstance().saveBitmap(activity.imageUrl,
					activity.photoBitmap, activity.context);
			activity.civUserPhoto.setImageBitmap(activity.photoBitmap);
		}
	}
}
