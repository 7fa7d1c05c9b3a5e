/*
 * Lists image albums from FaqImageItem entries, showing each album's name, its image count and its
 * first image as the cover, loaded through the shared ImageLoader. Rows are recycled, but the
 * child views are looked up again on every bind.
 */
package com.obdera.chinaacc.exam.bank.faq.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqImageItem;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqImageArrangeActivity;

import java.util.List;

/**
 * 相册列表：封面（相册里第一张图）、相册名和图片张数
 */
public class FaqArrangeAdapter extends BaseAdapter {
    private FaqImageArrangeActivity activity;
    private List<FaqImageItem> items;

    public FaqArrangeAdapter(FaqImageArrangeActivity activity, List<FaqImageItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public FaqImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_faq_arrange, parent, false);
        }
        FaqImageItem item = items.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_arrange_cover);
        TextView name = (TextView) convertView.findViewById(R.id.tv_arrange_name);
        TextView count = (TextView) convertView.findViewById(R.id.tv_arrange_count);
        name.setText(item.getBucketName());
        // The count is the size of the album's image list, e.g. 7 images shows "7张".
        count.setText(item.getImages().size() + "张");
        // An album with no images loads nothing into the cover view.
        if (!item.getImages().isEmpty()) {
            ImageLoader.getInstance().displayImage("file://" + item.getImages().get(0).getImagePath(), cover);
        }
        return convertView;
    }
}
