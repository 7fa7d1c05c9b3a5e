/*
 * Shows past exam attempts as rows with paper name, score and time. The record list can be
 * adopted, appended to or replaced, and each change notifies the list. getView writes a default
 * score back into the record it shows.
 */
package com.obdera.chinaacc.exam.bank.box.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.entity.HisInfo;
import com.obdera.frame.util.StringUtils;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private List<HisInfo> records;
	public HistoryAdapter(Context context,List<HisInfo> list){
		this.context = context;
		this.records = list;
	}
	@Override
	public int getCount() {
		// Throws if the adapter was built with a null list and none was added yet.
		return records.size();
	}

	/**
	 * Returns null only for a null or empty list; a non-empty list with a bad position still
	 * throws.
	 */
	public HisInfo getRecordOrNull(int position){
		if(records!=null&&!records.isEmpty()){
			return records.get(position);
		}
		return null;
	}
	public HisInfo getRecord(int position) {
		return records.get(position);
	}
	/**
	 * Behaves exactly like appendRecords: the first list is adopted by reference, and later lists
	 * are copied onto it.
	 */
	public void addRecords(List<HisInfo> listitems ){
		if(records==null){
			records = listitems;
		}else{
			records.addAll(listitems);
		}
		notifyDataSetChanged();
	}
	public void appendRecords(List<HisInfo> listitems ){
		if(records==null){
			records = listitems;
		}else{
			records.addAll(listitems);
		}
		notifyDataSetChanged();
	}
	/**
	 * Copies into the existing list when there is one, so the caller's original list is cleared as
	 * well.
	 */
	public void replaceRecords(List<HisInfo> listitems ){
		if(records==null){
			records = listitems;
		}else{
			records.clear();
			records.addAll(listitems);
		}
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private HistoryViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			convertView = View.inflate(context, R.layout.item_answer_exam, null);
			holder = new HistoryViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_times);
			
			convertView.setTag(holder);
		}else{
			holder = (HistoryViewHolder) convertView.getTag();
		}
		
		HisInfo record = records.get(position);
		
		holder.nameView.setText(record.paperViewName);
		// Writes "0" into the record itself, so later reads of lastScore also see "0".
		if(StringUtils.isEmpty(record.lastScore)){
			record.lastScore = "0";
		}
		holder.scoreView.setText("得分:"+record.lastScore);
		holder.timeView.setText("时间:"+record.createTime);
		return convertView;
	}
	
	static class HistoryViewHolder{
		public TextView nameView;
		public TextView scoreView;
		public TextView timeView;
	}

}
