/*
 * Binds FaqItem rows into item_faq_list views, caching the four TextViews in a ViewHolder stored
 * as the row's tag so recycled rows skip findViewById. HTML content and answers are turned into
 * plain text before display. addItems appends to the held list, while setItems swaps in a new
 * copy, so after setItems the list passed to the constructor is no longer touched.
 */
package com.obdera.chinaacc.exam.bank.faq.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答列表：标题、提问时间、内容（图片标签不显示）和老师的回答
 */
public class FaqAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor until setItems replaces it with a copy.
     */
    private ArrayList<FaqItem> items;

    public FaqAdapter(Context context, ArrayList<FaqItem> items) {
        this.context = context;
        this.items = items;
    }

    /** 追加到列表末尾 */
    public void addItems(List<FaqItem> list) {
        // A null list is ignored and causes no refresh.
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /** 换成新的列表 */
    public void setItems(List<FaqItem> list) {
        items = new ArrayList<FaqItem>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public FaqItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item across setItems or insertions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled row already carries one in
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_faq_list, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_faq_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_faq_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_faq_content);
            holder.answer = (TextView) convertView.findViewById(R.id.tv_faq_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FaqItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getCreateTime());
        // Null content becomes "" before HTML parsing.
        String content = item.getContent() == null ? "" : item.getContent();
        // 内容里的图片（<img>）显示成占位符，这里去掉
        holder.content.setText(Html.fromHtml(content).toString().replace("\uFFFC", "").trim());
        // A null or empty answer shows the waiting text instead of an answer line.
        if (TextUtils.isEmpty(item.getAnswer())) {
            holder.answer.setText("等待老师回答");
        } else {
            holder.answer.setText("老师回答：" + Html.fromHtml(item.getAnswer()).toString().trim());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        TextView answer;
    }
}
