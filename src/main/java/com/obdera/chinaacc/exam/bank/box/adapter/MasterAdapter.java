/*
 * Lists knowledge points with a mastery percent, a star level and a button. A tap on a row's
 * button goes through MasterClickListener to startDoQuestion, which opens DoQuestionActivity for
 * that point. setMasters copies into the constructor's list, so that list must be non-null.
 */
package com.obdera.chinaacc.exam.bank.box.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;
import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;
import com.obdera.chinaacc.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.chinaacc.exam.bank.widget.RateView;

import java.util.List;

public class MasterAdapter extends BaseAdapter {

	private Activity activity;
	private List<PointMastInfo> masters;
	public MasterAdapter(Activity activity,List<PointMastInfo> masters){
		this.activity = activity;
		this.masters = masters;
	}
	public void setMasters(List<PointMastInfo> master){
		this.masters.clear();
		this.masters.addAll(master);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return masters.size();
	}

	public PointMastInfo getMaster(int position) {
		return masters.get(position);
	}
	@Override
	public Object getItem(int position) {
		return getMaster(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	MasterViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = View.inflate(activity, R.layout.item_master_status, null);
			holder = new MasterViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.pointname);
			holder.rateView = (RateView) convertView.findViewById(R.id.rate);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratebar);
			holder.button = (ImageButton) convertView.findViewById(R.id.ib);
			convertView.setTag(holder);
		}else{
			holder = (MasterViewHolder) convertView.getTag();
		}
		final PointMastInfo master = getMaster(position);
		holder.nameView.setText(master.pointName);
		// The fraction is scaled to a percent, e.g. "0.75" becomes 75. master must be non-null and
		// numeric, or the parse throws.
		holder.rateView.setPercenter((int) (Float.parseFloat(master.master) * 100));
		// A null level counts as zero stars, but a non-numeric level still makes parseFloat throw.
		holder.ratingBar.setRating(Float.parseFloat(master.pointLevel==null?"0":master.pointLevel));
		holder.button.setOnClickListener(new MasterClickListener(this,master));
		return convertView;
	}
	
	/**
	 * The second argument is a chapter id only when fromWhere is "from_chatper"; any other source
	 * puts it under "pointId" alone.
	 */
	final void startDoQuestion(String fromWhere,String chapterOrPoint){
		Intent intent2doQuestion = new Intent(activity,DoQuestionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("model_doquestion","do_question_mode");
		bundle.putString("key_from_where_doquestion",fromWhere);
		// Calling equals on fromWhere means a null source throws here.
		if(fromWhere.equals("from_chatper")){
			bundle.putString("chapterId", chapterOrPoint);
			bundle.putString("pointId", "-2");
		}else{
			bundle.putString("pointId", chapterOrPoint);	
		}
		intent2doQuestion.putExtras(bundle );
		ActivityLauncher.start(intent2doQuestion,activity);
	}
	static class MasterViewHolder{
		public TextView nameView;
		public RateView rateView;
		public RatingBar ratingBar;
		public ImageButton button;
	}

}
