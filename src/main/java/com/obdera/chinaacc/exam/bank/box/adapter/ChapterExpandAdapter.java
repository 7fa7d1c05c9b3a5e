/*
 * Shows chapters as expandable groups and their knowledge points as children, for three modes
 * (mistake, collect, practice) chosen by the mode string. Data enters either as ready ChapterInfo
 * lists or, in practice mode, as raw ChapterEntity and PointBean lists that setData joins by
 * chapter id. Bind methods set per-mode text and attach ChapterClickListener to group icons and
 * PointClickListener to non-practice child rows. Those listeners read mode and call
 * startDoQuestion or startChapterPractice, which open DoQuestionActivity with a Bundle.
 */
package com.obdera.chinaacc.exam.bank.box.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.entity.ChapterEntity;
import com.obdera.chinaacc.exam.bank.app.entity.PointBean;
import com.obdera.chinaacc.exam.bank.box.entity.ChapterInfo;
import com.obdera.chinaacc.exam.bank.box.entity.PointerInfo;
import com.obdera.chinaacc.exam.bank.box.view.ExpandRelativLayout;
import com.obdera.chinaacc.exam.bank.box.view.ProcessRelativeLayout;
import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;
import com.obdera.chinaacc.exam.bank.exam.ui.DoQuestionActivity;

import java.util.ArrayList;
import java.util.List;

public class ChapterExpandAdapter extends BaseExpandableListAdapter {
	// 模式, 有错题, 收藏题等等
	
	public static final String MODE_MISTAKE = "1";
	public static final String MODE_COLLECT = "2";
	/** 章节练习：学科的章节，展开的章节下是它的知识点 */
	public static final String MODE_PRACTICE = "0";
	
	private Activity activity;
	private List<ChapterInfo> chapters;
	/**
	 * Package-private so ChapterClickListener and PointClickListener can branch on it when tapped.
	 */
	String mode;
	/** 章节练习所属的学科 */
	String subjectId;
	/**
	 * The list passed here becomes the adapter's backing list, and later setChapters calls clear
	 * and refill it in place, so the caller's list changes too.
	 */
	public ChapterExpandAdapter(Activity activity,String mode,List<ChapterInfo> chapters) {
		this.activity = activity;
		this.chapters = chapters;
		this.mode = mode;
	}
	/**
	 * 章节练习：chapters 为组，points 中属于某章（chapterId）的知识点为该组的子项。
	 */
	public ChapterExpandAdapter(Context context, List<ChapterEntity> chapters, List<PointBean> points, String subjectId) {
		// Chapters start as null so that the first setChapters call adopts the freshly built list
		// instead of copying into it.
		this((Activity) context, MODE_PRACTICE, null);
		this.subjectId = subjectId;
		setData(chapters, points);
	}

	/** 换成新的章节与知识点 */
	public void setData(List<ChapterEntity> chapterList, List<PointBean> points) {
		// Each chapter scans the whole point list, so the cost is chapters times points. Points
		// whose chapter id matches no chapter are dropped.
		List<ChapterInfo> infos = new ArrayList<ChapterInfo>();
		for (ChapterEntity chapter : chapterList) {
			ChapterInfo info = new ChapterInfo();
			info.chapterID = chapter.getChapterId();
			info.chapterName = chapter.getChapterName();
			// The header count comes from the chapter's own point count, not from how many points
			// were matched below.
			info.totalCounts = parseInt(chapter.getPointCount());
			for (PointBean point : points) {
				// A chapter with a null id gets no children.
				if (info.chapterID != null && info.chapterID.equals(point.getChapterId())) {
					PointerInfo pointInfo = new PointerInfo();
					pointInfo.pointID = point.getPointCode();
					pointInfo.pointName = point.getPointName();
					pointInfo.master = parseFloat(point.getStatus());
					info.pointList.add(pointInfo);
				}
			}
			infos.add(info);
		}
		setChapters(infos);
	}

	public void update(List<ChapterEntity> chapterList, List<PointBean> points) {
		setData(chapterList, points);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null too, so both null and non-numeric
	 * counts become 0.
	 */
	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static float parseFloat(String s) {
		try {
			// Float.parseFloat throws NullPointerException on null, not NumberFormatException,
			// which is why null is checked before parsing.
			return s == null ? 0f : Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	public void clearChapters(){
		if(chapters!=null){
			this.chapters.clear();
			notifyDataSetChanged();
		}
	}
	/**
	 * Always notifies, so the list redraws even when the new content is identical.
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
	 * Reassigned on every bind; it only holds the holder of the row being bound at that moment.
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
		// Modes other than the three constants leave numView with whatever text the recycled row
		// had.
		if(MODE_MISTAKE.equals(mode)){
			groupHolder.numView.setText("错误数量:"+getChapter(groupPosition).totalCounts+"道");
		}else if(MODE_COLLECT.equals(mode)){
			groupHolder.numView.setText("收藏数量:"+getChapter(groupPosition).totalCounts+"道");
		}else if(MODE_PRACTICE.equals(mode)){
			groupHolder.numView.setText("知识点:"+getChapter(groupPosition).totalCounts+"个");
		}
		// A new listener is made on each bind because recycled rows move to new group positions.
		groupHolder.iconView.setOnClickListener(new ChapterClickListener(this,groupPosition));
		groupHolder.titleView.setText(getChapter(groupPosition).chapterName);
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
	 * Only practice-mode children are selectable; other modes take taps through rlView's listener.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 章节练习的知识点由列表的 OnChildClickListener 处理
		return MODE_PRACTICE.equals(mode);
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
		}else if(MODE_PRACTICE.equals(mode)){
			// The fraction is shown as a rounded percent; for example, master 0.756 gives 75.6,
			// which rounds to "76%".
			childHolder.numView.setText("掌握度:"+Math.round(info.master*100)+"%");
			childHolder.rlView.setProcess(info.master);
		}
		// Practice-mode children get no listener here. isChildSelectable returns true for them, so
		// the list's child click handling takes those taps.
		if(!MODE_PRACTICE.equals(mode)){
			childHolder.rlView.setOnClickListener(new PointClickListener(this,info));
		}
		childHolder.nameView.setText(info.pointName);
		return convertView;
	}
	
	static class ChapterChildHolder{
		public TextView nameView;
		public ProcessRelativeLayout rlView;
		public TextView numView;
	}
	
	/**
	 * The key argument decides whether the id goes under "chapterId" or "pointId", so the two
	 * listeners can share one launcher.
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

	/** 章节练习：做一章的题 */
	final void startChapterPractice(String chapterId) {
		Intent intent = new Intent(activity, DoQuestionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("model_doquestion", "do_question_mode");
		bundle.putString("key_from_where_doquestion", "from_chatper");
		bundle.putString("chapterId", chapterId);
		// Uses the same "pointId" value as MasterAdapter's chapter branch. subjectId is null
		// unless the practice constructor was used.
		bundle.putString("pointId", "-2");
		bundle.putString("subjectID", subjectId);
		intent.putExtras(bundle);
		ActivityLauncher.start(intent, activity);
	}
	
}
