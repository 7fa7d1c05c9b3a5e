/*
 * History page. Records come in ranges through HistoryPaperTask, with a different callback for the
 * first load, pull-to-refresh and load-more. When offline, records are read from the local store
 * on the worker thread. offset and limit hold the next load-more range. Tapping a row opens
 * AnswerResultActivity in history mode with that record's ids, name, time and score.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.adapter.HistoryAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.HisInfo;
import com.obdera.chinaacc.exam.bank.box.task.HistoryPaperTask;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.box.ui.BaseFragment;
import com.obdera.chinaacc.exam.bank.exam.ui.AnswerResultActivity;
import com.obdera.chinaacc.exam.bank.widget.FreshableListView;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;

/**
 * 答卷记录：联网时取服务器的交卷记录（getHistoryPaperList，每页 50 条）并接上本地未交的记录，
 * 不联网时读本地记录。下拉刷新取第一页，上拉加载下一页；点一条打开它的报告。
 */
public class HisFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, FreshableListView.OnRefreshListener,
		FreshableListView.OnLoadMoreListener {

	/**
	 * Rows per server page. Both the first load and refresh request the range 0 to PAGE.
	 */
	static final int PAGE = 50;

	private ImageView titleLeft;
	private TextView titleView;
	FreshableListView listView;
	HistoryAdapter adapter;
	/** 下一次加载更多的行范围；第一页（0～50）已在列表里 */
	int offset = PAGE;
	/**
	 * Example: with PAGE 50, the first load-more asks for rows 50 to 100.
	 */
	int limit = PAGE * 2;

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_paper, null);
	}

	@Override
	public void initViews() {
		titleLeft = (ImageView) findView(R.id.public_title_left);
		titleView = (TextView) findView(R.id.public_title);
		titleView.setText(getString(R.string.his_title));
		listView = (FreshableListView) findView(R.id.lv);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}

	@Override
	public void initData() {
		titleLeft.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initArgs() {
		// The adapter is cleared on every entry, so none is reused from an earlier visit.
		adapter = null;
		if (NetworkUtils.isConnected(appContext)) {
			showLoading();
			// The loading view is shown only on the online path. The offline read shows none.
			requestHistory(0, PAGE, new HisSyncCallback(this));
		} else {
			reloadHistory();
		}
	}

	private void requestHistory(int from, int to, HistoryPaperTask.HistoryPaperCallback callback) {
		HistoryPaperTask task = new HistoryPaperTask(appContext, callback);
		task.setRange(from, to);
		task.execute(null);
	}

	/** 读本地保存的答卷记录 */
	void reloadHistory() {
		// postTask puts the read on the shared worker thread, after any earlier page database
		// work.
		DownloadManager.getInstance().postTask(new HisLoader(this));
	}

	@Override
	public void onRefresh() {
		if (NetworkUtils.isConnected(appContext)) {
			requestHistory(0, PAGE, new HisRefreshCallback(this));
		} else {
			ToastUtils.show(appContext, "请检查网络");
			// The refresh is ended even when offline, so the list leaves its refreshing state.
			listView.onRefreshComplete(false);
		}
	}

	@Override
	public void onLoadMore() {
		if (NetworkUtils.isConnected(appContext)) {
			requestHistory(offset, limit, new HisLoadCallback(this));
		} else {
			ToastUtils.show(appContext, "请检查网络");
			listView.onLoadMoreComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts header views such as the refresh header. Subtracting them gives the
		// adapter index, and the range check drops clicks on headers or footers.
		int index = position - listView.getHeaderViewsCount();
		if (adapter == null || index < 0 || index >= adapter.getCount()) {
			return;
		}
		HisInfo record = adapter.getRecord(index);
		Intent intent = new Intent(activity, AnswerResultActivity.class);
		intent.putExtra("isHistory", true);
		intent.putExtra("isPaper", true);
		// The extra keys must match what AnswerResultActivity reads. paperViewID and paperViewName
		// go out as paperID and paperName.
		intent.putExtra("paperScoreID", record.paperScoreID);
		intent.putExtra("paperID", record.paperViewID);
		intent.putExtra("paperName", record.paperViewName);
		intent.putExtra("examTime", record.createTime);
		intent.putExtra("allScore", record.lastScore);
		startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onClick(View v) {
		// Only the title's left button registers this listener, so any click here pops the
		// fragment back stack.
		getSupportManager().popBackStack();
	}

	@Override
	public void releaseResources() {
	}
}
