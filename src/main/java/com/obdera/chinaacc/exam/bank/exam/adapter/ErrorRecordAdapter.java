package com.obdera.chinaacc.exam.bank.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.exam.entity.ErrorRecordQuestion;

import java.util.ArrayList;

/**
 * 一道题的出错记录：每次答错时的答案与时间。
 */
public class ErrorRecordAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<ErrorRecordQuestion> records;

    public ErrorRecordAdapter(Context context, ArrayList<ErrorRecordQuestion> records) {
        this.context = context;
        this.records = records;
    }

    public void updateData(ArrayList<ErrorRecordQuestion> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public ErrorRecordQuestion getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(30, 24, 30, 24);
        ErrorRecordQuestion record = records.get(position);
        view.setText("第" + (position + 1) + "次  你的答案：" + record.getUserAnswer() + "    " + record.getCreateTime());
        return view;
    }
}
