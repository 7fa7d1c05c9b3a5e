/*
 * Lays out picked image paths as grid cells, plus one trailing add cell while fewer than maxCount
 * images are present. One cell layout serves both roles, with visibility switched per position.
 */
package com.obdera.chinaacc.exam.bank.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.chinaacc.exam.bank.R;

import java.util.List;

/**
 * 提问界面的图片格子：已添加的图片，未满 maxCount 张时最后多一个"添加"格子
 */
public class FaqAskImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> paths;
    private int maxCount;

    public FaqAskImageAdapter(Context context, List<String> paths, int maxCount) {
        this.context = context;
        this.paths = paths;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        // Example with maxCount 3: two paths give three cells, the last being the add cell; three
        // paths give three image cells and no add cell.
        return paths.size() < maxCount ? paths.size() + 1 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it returns null.
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_faq_ask_image, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_ask_image);
        TextView add = (TextView) convertView.findViewById(R.id.tv_ask_add);
        // Both visibilities are set every time because a recycled cell may come from the other
        // kind.
        if (position < paths.size()) {
            image.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("file://" + paths.get(position), image);
        } else {
            image.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
