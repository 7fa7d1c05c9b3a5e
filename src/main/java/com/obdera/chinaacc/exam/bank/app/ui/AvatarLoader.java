/*
 * Shows the current user's avatar on the settings screen. It reads the stored avatar URL for the
 * user id and shows a cached bitmap if one exists. Otherwise it queues a Volley image download
 * whose result goes to the activity's bitmapListener and bitmapErrorListener. It falls back to a
 * default drawable when the URL is not valid. It writes imageUrl and photoBitmap on the shared
 * SettingActivity.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageRequest;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DataCache;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;

/**
 * 装载Avatar用的Runnable
 */
class AvatarLoader implements Runnable {

	final SettingActivity activity;

	AvatarLoader(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// imageUrl is stored on the activity because AvatarResponseListener later saves the
		// downloaded bitmap under this same key.
		activity.imageUrl = AppPreferences.getInstance().getAvatarUrl(
				PageExtra.getUid());
		Bitmap bitmap = DataCache.getInstance().getBitmap(activity.imageUrl,
				activity.context);
		// 如果url对应图片存在,展示图片
		if (bitmap != null) {
			activity.photoBitmap = bitmap;
			activity.civUserPhoto.setImageBitmap(activity.photoBitmap);
		} else if (bitmap == null && StringUtils.isValidUrl(activity.imageUrl)) {
			// 如果url合法,下载该url对应的图片并保存
			if (NetworkUtils.isNetworkAvailable(activity.context)) {
				try {
					// A width and height of 0 ask Volley for the image at full size, and RGB_565
					// uses two bytes per pixel. With no network nothing is queued and the view
					// keeps its current image.
					BaseApplication
							.getInstance()
							.addToRequestQueue(
									new ImageRequest(activity.imageUrl,
											activity.bitmapListener, 0, 0,
											Bitmap.Config.RGB_565,
											activity.bitmapErrorListener));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// 如果图片不存在，使用默认图片代替
			activity.civUserPhoto.setImageResource(R.drawable.no_login_user);
		}

	}
}
