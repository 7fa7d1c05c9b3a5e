/*
 * Lists subject updates for offline download, one row per SubUpdateInfo, and draws each row from
 * its subStatus. Every row's button gets a DownloadClickListener, which changes that item's
 * status, starts the download service and asks this adapter to redraw. DownloadClickListener reads
 * the context and majorId fields directly. Rows in the loading state show the download service's
 * static progress value.
 */
package com.obdera.chinaacc.exam.bank.box.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadStatus;
import com.obdera.chinaacc.exam.bank.box.task.download.DownLoadService;
import com.obdera.chinaacc.exam.bank.box.view.DownloadProgressView;

import java.util.List;

public class DownloadAdapter extends BaseAdapter {

	Context context;

	/**
	 * Passed on to DownLoadService by DownloadClickListener when a download starts.
	 */
	String majorId;

	private List<DownloadBean.SubUpdateInfo> subUpdates;
	private ListView listView;
	public DownloadAdapter(ListView listView, Context context, String majorId, List<DownloadBean.SubUpdateInfo> subUpdates) {
		this.context = context;
		this.majorId = majorId;
		this.subUpdates = subUpdates;
		this.listView = listView;
	}
	/**
	 * Copies into the constructor's list rather than replacing it, so that list must be non-null
	 * and is changed for its owner too.
	 */
	public void setItems(List<DownloadBean.SubUpdateInfo> items){
		this.subUpdates.clear();
		this.subUpdates.addAll(items);
		notifyDataSetChanged();
	}
	public List<DownloadBean.SubUpdateInfo> getItems(){
		return subUpdates;
	}
	@Override
	public int getCount() {
		return subUpdates.size();
	}

	public DownloadBean.SubUpdateInfo getSubUpdate(int position) {
		return subUpdates.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getSubUpdate(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	DownloadViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_download, null);
			holder = new DownloadViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			//下载状态
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_upstatus);
			holder.downButton = (Button) convertView.findViewById(R.id.btn_down);
			//下载进度
			holder.progressView = (DownloadProgressView) convertView.findViewById(R.id.pg);
			holder.detailView = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.newsIcon = (ImageView) convertView.findViewById(R.id.iv_news);

			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}

		// The same object is handed to the click listener, so a status change made there shows on
		// the next redraw.
		final DownloadBean.SubUpdateInfo subUpdate = getSubUpdate(position);
		holder.nameView.setText(subUpdate.courseName);
		holder.dateView.setText(subUpdate.createTime);
		holder.detailView.setText(subUpdate.updateContent);

		// Each status sets only some of the views. For example, WAITING and FAIL do not set
		// statusView, so it keeps whatever text the recycled row already had.
		if (subUpdate.subStatus == DownloadStatus.SUCCESS) {
			holder.statusView.setText(context.getString(R.string.off_status_finish));
			holder.newsIcon.setVisibility(View.INVISIBLE);
			holder.progressView.setVisibility(View.INVISIBLE);
			holder.downButton.setVisibility(View.GONE);
		} else if (subUpdate.subStatus == DownloadStatus.UNSTAR) {
			holder.downButton.setClickable(true);
			holder.downButton.setVisibility(View.VISIBLE);
			holder.downButton.setText(context.getString(R.string.off_download));
			holder.statusView.setText(context.getString(R.string.off_status_new));
			holder.newsIcon.setVisibility(View.VISIBLE);
			holder.progressView.setVisibility(View.INVISIBLE);
		} else if (subUpdate.subStatus == DownloadStatus.LOADING) {
			holder.newsIcon.setVisibility(View.VISIBLE);
			holder.statusView.setText(context.getString(R.string.off_status_new));
			holder.progressView.setVisibility(View.VISIBLE);
			// DownLoadService.progress is a single static value, so every row in LOADING shows the
			// same percent.
			holder.progressView.setPercenter(DownLoadService.progress);// 显示进度条
			holder.downButton.setVisibility(View.GONE);
		} else if (subUpdate.subStatus == DownloadStatus.WAITING) {
			holder.newsIcon.setVisibility(View.VISIBLE);
			holder.progressView.setVisibility(View.INVISIBLE);
			holder.downButton.setVisibility(View.VISIBLE);
			holder.downButton.setText(context.getString(R.string.off_wait));
		} else if (subUpdate.subStatus == DownloadStatus.FAIL) {
			holder.newsIcon.setVisibility(View.VISIBLE);
			holder.progressView.setVisibility(View.INVISIBLE);
			holder.downButton.setVisibility(View.VISIBLE);
			holder.downButton.setText(context.getString(R.string.off_download));
		}

		// Attached even when the button is hidden, as in the SUCCESS branch; GONE views get no
		// taps, so this has no effect there.
		holder.downButton.setOnClickListener(new DownloadClickListener(this,subUpdate));
		return convertView;
	}


	public static class DownloadViewHolder {
		public TextView nameView;
		public TextView dateView;
		public Button downButton;
		public TextView statusView;
		public DownloadProgressView progressView;
		public TextView detailView;
		public ImageView newsIcon;
	}
}
