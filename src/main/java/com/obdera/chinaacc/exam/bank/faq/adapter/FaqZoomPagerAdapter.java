/*
 * Pages through a private copy of local image paths with one full-screen ImageView each; taps call
 * back to the activity to toggle its title bar. Deleting is two steps: removeItem shrinks the
 * copy, then refresh notifies the pager, which rebuilds every page because getItemPosition always
 * reports POSITION_NONE.
 */
package com.obdera.chinaacc.exam.bank.faq.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqGridImageZoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问图片的放大浏览（本地图片），点击图片显示或隐藏标题栏。
 * 适配器保存自己的一份列表，删除时由 removeItem 同步。
 */
public class FaqZoomPagerAdapter extends PagerAdapter {
    private FaqGridImageZoomActivity activity;
    private List<String> paths;

    public FaqZoomPagerAdapter(FaqGridImageZoomActivity activity, List<String> paths) {
        this.activity = activity;
        // Copied, so removals here do not change the caller's list and the caller's removals do
        // not change this one.
        this.paths = new ArrayList<String>(paths);
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < paths.size()) {
            paths.remove(position);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Without this the ViewPager would keep its existing pages at their old positions after a
     * removal.
     */
    @Override
    public int getItemPosition(Object object) {
        // 删除后所有页重新生成
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toggleTitle();
            }
        });
        ImageLoader.getInstance().displayImage("file://" + paths.get(position), imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
