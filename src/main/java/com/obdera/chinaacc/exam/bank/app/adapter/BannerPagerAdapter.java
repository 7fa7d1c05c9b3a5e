/*
 * Shows a fixed list of prebuilt ImageViews, one per banner, and makes each one open its banner's
 * link when tapped. The pager calls instantiateItem to attach the view at a position and
 * destroyItem to detach it. Each view is its own page key, so isViewFromObject is a plain identity
 * test. The page count follows views, not banners, and the two lists are matched by index.
 */
package com.obdera.chinaacc.exam.bank.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdera.chinaacc.exam.bank.app.entity.AdEntity;

import java.util.List;

/**
 * 广告栏：每条广告一页（图片已由调用方放进 views），点图片用浏览器打开广告链接。
 */
public class BannerPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<AdEntity> banners;
	private final List<ImageView> views;

	public BannerPagerAdapter(Context context, List<AdEntity> banners, List<ImageView> views) {
		this.context = context;
		this.banners = banners;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = views.get(position);
		// A view with no matching banner (position at or past banners.size()) gets a null link,
		// and its click then does nothing.
		final String link = position < banners.size() ? banners.get(position).getLinkUrl() : null;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(link)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					// NEW_TASK lets the browser start even when context is not an Activity, such
					// as an application context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
