/*
 * A full-screen dialog with no title whose only content is an ImageView, center-cropped and filled
 * asynchronously from imageUrl through the ImageLoader singleton. It cannot be cancelled with the
 * back key, so the caller has to dismiss it.
 */
package com.obdera.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 启动广告窗口：全屏显示广告图片，由启动页在广告时间结束后关闭。
 */
public class AdWindow extends Dialog {

	public AdWindow(Context context, String imageUrl) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setContentView(imageView);
		setCancelable(false);
		ImageLoader.getInstance().displayImage(imageUrl, imageView);
	}
}
