/*
 * Feeds an expandable list in which each group is a knowledge point with its wrong count, and its
 * children are the strings in that point's question list. Groups and children are plain TextViews,
 * with children indented further. A TextView that the list hands back is reused.
 */
package com.obdera.chinaacc.exam.bank.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.exam.entity.FaultCount;

import java.util.List;

/**
 * 试卷的错题回顾：按知识点分组，组头是知识点与错题数，展开是错的各题。
 */
public class FaultCountAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<FaultCount> faults;

    public FaultCountAdapter(Context context, List<FaultCount> faults) {
        this.context = context;
        this.faults = faults;
    }

    public void setData(List<FaultCount> faults) {
        this.faults = faults;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups; the other getters assume the list is set.
        return faults == null ? 0 : faults.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's question list must be non-null, because its size is read directly.
        return faults.get(groupPosition).getQuestions().size();
    }

    @Override
    public FaultCount getGroup(int groupPosition) {
        return faults.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return faults.get(groupPosition).getQuestions().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Padding and text are set again on every call, so a reused view keeps nothing from
        // before.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(60, 20, 30, 20);
        FaultCount fault = faults.get(groupPosition);
        view.setText(fault.getName() + "  错" + fault.getCount() + "题");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(90, 12, 30, 12);
        view.setText(getChild(groupPosition, childPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children can't be selected, so tapping a question row does nothing.
        return false;
    }
}
