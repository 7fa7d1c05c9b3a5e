/*
 * Shows each SectionBean as one platform simple_list_item_1 text row. The list is stored by
 * reference, not copied, so changes the caller makes to it appear after the list is refreshed.
 */
package com.obdera.chinaacc.exam.bank.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.app.entity.SectionBean;

import java.util.List;

/**
 * 课程首页下拉框右侧：所选考试类别下的科目（名称在 sectionName，科目 id 在 sectionCode）。
 */
public class SectionAdapter extends BaseAdapter {

	private final Context context;
	private final List<SectionBean> sections;

	public SectionAdapter(Context context, List<SectionBean> sections) {
		this.context = context;
		this.sections = sections;
	}

	@Override
	public int getCount() {
		// No null check here, so sections must be non-null.
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of simple_list_item_1 is a TextView, so both a recycled row and a newly
		// inflated one can be cast directly.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		view.setText(sections.get(position).getSectionName());
		return view;
	}
}
