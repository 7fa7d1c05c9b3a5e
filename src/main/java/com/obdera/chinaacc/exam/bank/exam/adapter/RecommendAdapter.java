package com.obdera.chinaacc.exam.bank.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.exam.model.Cware;

import java.util.List;

/**
 * 按做过的知识点推荐的课程视频。
 */
public class RecommendAdapter extends BaseAdapter {
    private final Context context;
    private List<Cware> cwares;

    public RecommendAdapter(List<Cware> cwares, Context context) {
        this.cwares = cwares;
        this.context = context;
    }

    public void setData(List<Cware> cwares) {
        this.cwares = cwares;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cwares == null ? 0 : cwares.size();
    }

    @Override
    public Cware getItem(int position) {
        return cwares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(30, 20, 30, 20);
        Cware cware = cwares.get(position);
        view.setText(cware.getVideoName() + "\n" + cware.getCwareHomeName() + "  " + cware.getTeacherList()
                + "  " + cware.getVideoLen());
        return view;
    }
}
