/*
 * Base for the adapters that show a single line of text per row. It holds the item list and builds
 * or reuses a TextView for each row, with fixed side padding and the vertical padding the subclass
 * gives. It asks the subclass for each row's text.
 */
package com.obdera.chinaacc.exam.bank.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 报告页里的简单列表：每项一行文字，文字由子类按数据给出。
 */
abstract class TextRowAdapter<T> extends BaseAdapter {
    final Context context;
    private List<T> items;
    private final int verticalPadding;

    TextRowAdapter(Context context, List<T> items, int verticalPadding) {
        this.context = context;
        this.items = items;
        this.verticalPadding = verticalPadding;
    }

    /** 某一行显示的文字 */
    abstract CharSequence textOf(T item, int position);

    void setItems(List<T> items) {
        // The list is kept by reference, not copied; this call replaces it and refreshes the list
        // view.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list means no rows, so getItem and getView are never asked for a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(30, verticalPadding, 30, verticalPadding);
        view.setText(textOf(items.get(position), position));
        return view;
    }
}
