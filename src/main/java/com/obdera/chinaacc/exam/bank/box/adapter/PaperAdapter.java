/*
 * Lists exam papers with name, exam frequency, practice count and year. examMode picks between two
 * row layouts, which must both contain the four ids read here. Empty values and the literal string
 * "null" are both shown as blank or as a placeholder.
 */
package com.obdera.chinaacc.exam.bank.box.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;
import com.obdera.frame.util.StringUtils;

import java.util.List;

public class PaperAdapter extends BaseAdapter{

	private Context context;
	
	private List<PaperInfo> papers;
	
	/**
	 * Read only when a row is first inflated, so it is fixed for the adapter's lifetime in effect.
	 */
	private boolean examMode;
	public PaperAdapter(Context context,List<PaperInfo> list,boolean examMode){
		this.context = context;
		this.papers = list;
		this.examMode = examMode;
	}
	
	/**
	 * Unlike the other adapters here, this swaps the reference rather than copying into the old
	 * list.
	 */
	public void setPapers(List<PaperInfo> papers) {
		this.papers = papers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return papers.size();
	}

	@Override
	public Object getItem(int position) {
		return papers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private PaperViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			if(examMode){
				convertView = View.inflate(context, R.layout.item_exam_paper, null);
			}else{
				convertView = View.inflate(context, R.layout.item_net_paper, null);
			}
			holder = new PaperViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.hardView = (TextView) convertView.findViewById(R.id.tv_hard);
			holder.timesView = (TextView) convertView.findViewById(R.id.tv_times);
			holder.yearView = (TextView) convertView.findViewById(R.id.tv_year);
			convertView.setTag(holder);
		}else{
			holder = (PaperViewHolder) convertView.getTag();
		}
		PaperInfo paper = papers.get(position);
		holder.nameView.setText(paper.getPaperName());
		// A missing difficulty shows "暂无"; a missing practice count leaves the label with nothing
		// after the colon.
		holder.hardView.setText("考频:"+(StringUtils.isEmpty(paper.getDifficultyLevel())||"null".equals(paper.getDifficultyLevel()) ? "暂无":paper.getDifficultyLevel()));
		holder.timesView.setText("练习次数:"+("null".equals(paper.getStudyTimes())||StringUtils.isEmpty(paper.getStudyTimes())?"":paper.getStudyTimes()));
		// A missing year clears the text entirely, so no "年" suffix is shown.
		holder.yearView.setText("null".equals(paper.getYear()) || StringUtils.isEmpty(paper.getYear()) ? "" : paper.getYear()+"年");
		return convertView;
	}
	static class PaperViewHolder{
		public TextView nameView;
		public TextView hardView;
		public TextView timesView;
		public TextView yearView;
	}

}
