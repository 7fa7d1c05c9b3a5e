package com.obdera.chinaacc.exam.bank.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.exam.entity.PointScore;

import java.util.List;

/**
 * 交卷后各知识点掌握度的变化：练习前 → 练习后（百分数）。
 */
public class GraspChangeAdapter extends BaseAdapter {
    private final Context context;
    private List<PointScore> points;

    public GraspChangeAdapter(Context context, List<PointScore> points) {
        this.context = context;
        this.points = points;
    }

    public void setData(List<PointScore> points) {
        this.points = points;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return points == null ? 0 : points.size();
    }

    @Override
    public PointScore getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(30, 20, 30, 20);
        PointScore point = points.get(position);
        view.setText(point.getPointName() + "  " + percent(point.getBeforeMaster()) + " → " + percent(point.getAfterMaster()));
        return view;
    }

    /** 0~1 的掌握度写成百分数，如 "0.5" → "50%" */
    static String percent(String master) {
        try {
            return Math.round(Float.parseFloat(master) * 100) + "%";
        } catch (RuntimeException e) {
            return "0%";
        }
    }
}
