/*
 * Renders each group as a plain text row and highlights the row whose index equals the selection
 * index stored in AppPreferences. That row is painted white and the rest light grey. The index is
 * read again on every getView call, so a change in AppPreferences shows on the next redraw of the
 * list.
 */
package com.obdera.chinaacc.exam.bank.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.app.entity.ChapterBean;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;

import java.util.List;

/**
 * 课程首页下拉框左侧：考试类别（ChooseCourseActivity.buildGroups 把类别名放在 chapterId、类别 id 放在 title），
 * 当前选中的类别（AppPreferences.getSelectedIndex）标亮。
 */
public class SubjectAdapter extends BaseAdapter {

	private final Context context;
	private final List<ChapterBean> groups;

	public SubjectAdapter(Context context, List<ChapterBean> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		view.setText(groups.get(position).getChapterId());
		// Example: with a stored index of 2, row 2 is white and rows 0, 1 and 3 are #EEEEEE. An
		// index outside 0..size-1 leaves every row grey.
		boolean selected = position == AppPreferences.getInstance().getSelectedIndex();
		view.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#EEEEEE"));
		return view;
	}
}
