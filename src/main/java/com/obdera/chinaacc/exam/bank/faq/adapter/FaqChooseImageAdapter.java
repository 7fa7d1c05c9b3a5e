/*
 * Shows one album's images as a grid, loading each from its local path and asking
 * FaqImageChooseActivity whether it is selected to show or hide the tick. Selection lives in the
 * activity, so refreshing the adapter after a change is what updates the ticks.
 */
package com.obdera.chinaacc.exam.bank.faq.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqChooseImage;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqImageChooseActivity;

import java.util.List;

/**
 * 一个相册里的图片格子；已选中的图片显示勾选标记
 */
public class FaqChooseImageAdapter extends BaseAdapter {
    private FaqImageChooseActivity activity;
    private List<FaqChooseImage> images;

    public FaqChooseImageAdapter(FaqImageChooseActivity activity, List<FaqChooseImage> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public FaqChooseImage getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_faq_choose_image, parent, false);
        }
        FaqChooseImage image = images.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_choose_image);
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_choose_check);
        ImageLoader.getInstance().displayImage("file://" + image.getImagePath(), imageView);
        // Set on every bind so a recycled cell never keeps another image's tick.
        check.setVisibility(activity.isSelected(image) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
