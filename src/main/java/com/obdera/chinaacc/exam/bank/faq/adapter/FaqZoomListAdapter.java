/*
 * Pages through image paths with one full-screen ImageView each, built in instantiateItem and
 * removed in destroyItem. fromPage decides whether paths are local files or already complete URIs,
 * and tapping any page closes the activity.
 */
package com.obdera.chinaacc.exam.bank.faq.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqListImageZoomActivity;

import java.util.List;

/**
 * 只读的图片放大浏览，点击图片关闭。从选图界面进来的是本地图片，从问答列表进来的是网络图片。
 */
public class FaqZoomListAdapter extends PagerAdapter {
    private FaqListImageZoomActivity activity;
    private List<String> paths;
    private String fromPage;

    public FaqZoomListAdapter(FaqListImageZoomActivity activity, List<String> paths, String fromPage) {
        this.activity = activity;
        this.paths = paths;
        this.fromPage = fromPage;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        String path = paths.get(position);
        String uri = FaqListImageZoomActivity.FROM_CHOOSE_PAGE.equals(fromPage) ? "file://" + path : path;
        ImageLoader.getInstance().displayImage(uri, imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
