package com.obdera.chinaacc.exam.bank.box.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.entity.ChapterInfo;
import com.obdera.chinaacc.exam.bank.box.entity.PointerInfo;
import com.obdera.chinaacc.exam.bank.box.view.ExpandRelativLayout;
import com.obdera.chinaacc.exam.bank.box.view.ProcessRelativeLayout;
import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;
import com.obdera.chinaacc.exam.bank.exam.ui.DoQuestionActivity;

import java.util.List;

/**
 * Two-level list with chapters as groups and each chapter's pointList as children. Mode picks the
 * count labels and which extras a tap sends to the question screen.
 */
public class ChapterExpandAdapter extends BaseExpandableListAdapter {
	// 模式, 有错题, 收藏题等等
	
	public static final String MODE_MISTAKE = "1";
	public static final String MODE_COLLECT = "2";
	
	private Activity activity;
	private List<ChapterInfo> chapters;
	String mode;
	/**
	 * The list is kept by reference, not copied, so clearChapters and setChapters change the
	 * caller's list as well.
	 */
	public ChapterExpandAdapter(Activity activity,String mode,List<ChapterInfo> chapters) {
		this.activity = activity;
		this.chapters = chapters;
		this.mode = mode;
	}
	public void clearChapters(){
		if(chapters!=null){
			this.chapters.clear();
			notifyDataSetChanged();
		}
	}
	/**
	 * With no list held yet, the argument is adopted by reference. Otherwise its contents are
	 * copied into the held list, and later changes to the argument do not reach the adapter.
	 */
	public void setChapters(List<ChapterInfo> chapterInfo) {
		if(this.chapters == null){
			this.chapters = chapterInfo;
		}else{
			this.chapters.clear();
			this.chapters.addAll(chapterInfo);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getGroupCount() {
		return chapters.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return getChapter(groupPosition).pointList.size();
	}

	public ChapterInfo getChapter(int groupPosition){
		return this.chapters.get(groupPosition);
	}
	public PointerInfo getPoint(int groupPosition,int childPosition){
		return getChapter(groupPosition).pointList.get(childPosition);
	}
	@Override
	public Object getGroup(int groupPosition) {
		return getChapter(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getPoint(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	
	/**
	 * Shared field that is overwritten on every call. It is only meaningful inside one
	 * getGroupView call.
	 */
	ChapterGroupHolder groupHolder;
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_collect_group, null);
			groupHolder = new ChapterGroupHolder();
			groupHolder.titleView = (TextView)convertView.findViewById(R.id.sub);
			groupHolder.numView = (TextView)convertView.findViewById(R.id.num);
			groupHolder.expandLayout = (ExpandRelativLayout)convertView.findViewById(R.id.rl);
			groupHolder.iconView = (ImageView)convertView.findViewById(R.id.ib);
			convertView.setTag(groupHolder);
		}else{
			groupHolder = (ChapterGroupHolder) convertView.getTag();
		}
		// Mode is fixed at construction, so every row takes the same branch. Any other value
		// leaves the layout's own text in numView.
		if(MODE_MISTAKE.equals(mode)){
			groupHolder.numView.setText("错误数量:"+getChapter(groupPosition).totalCounts+"道");
		}else if(MODE_COLLECT.equals(mode)){
			groupHolder.numView.setText("收藏数量:"+getChapter(groupPosition).totalCounts+"道");
		}
		// A new listener is attached on every bind so that a recycled row opens the chapter at its
		// current position, not the one it was inflated for.
		groupHolder.iconView.setOnClickListener(new ChapterClickListener(this,groupPosition));
		groupHolder.titleView.setText(getChapter(groupPosition).chapterName);
		// Expansion comes from the list on every bind, because a recycled view may still show the
		// other state.
		groupHolder.expandLayout.setOpen(isExpanded);
		return convertView;
	}
	static class ChapterGroupHolder{
		public TextView titleView;
		public ImageView iconView;
		public TextView numView;
		public TextView extraView;
		public ExpandRelativLayout expandLayout;
	}
	
	/**
	 * Children are not selectable; taps are handled by the listener set on rlView instead.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	ChapterChildHolder childHolder;
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_collect_child, null);
			childHolder = new ChapterChildHolder();
			childHolder.nameView = (TextView)convertView.findViewById(R.id.name);
			childHolder.numView = (TextView)convertView.findViewById(R.id.num);
			childHolder.rlView = (ProcessRelativeLayout) convertView.findViewById(R.id.child_rl);
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChapterChildHolder) convertView.getTag();
		}
		final PointerInfo info = getPoint(groupPosition, childPosition);
		
		if(MODE_MISTAKE.equals(mode)){
			childHolder.numView.setText("错题数量:"+info.pointNum);
		}else if(MODE_COLLECT.equals(mode)){
			childHolder.numView.setText("收藏数量:"+info.pointNum);
		}
		// The listener captures the PointerInfo object itself, so a tap uses the point bound to
		// this row.
		childHolder.rlView.setOnClickListener(new PointClickListener(this,info));
		childHolder.nameView.setText(info.pointName);
		return convertView;
	}
	
	static class ChapterChildHolder{
		public TextView nameView;
		public ProcessRelativeLayout rlView;
		public TextView numView;
	}
	
	/**
	 * Builds the DoQuestionActivity intent with the fixed do-question mode, the fromWhere tag and
	 * one id under the given key. It is package-private so the click listeners can call it.
	 */
	final void startDoQuestion(String fromWhere,String value,String key){
		Intent intent2doQuestion = new Intent(activity,DoQuestionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("model_doquestion","do_question_mode");
		bundle.putString("key_from_where_doquestion",fromWhere);
		bundle.putString(key, value);
		intent2doQuestion.putExtras(bundle );
		ActivityLauncher.start(intent2doQuestion,activity);
	}
	
}
