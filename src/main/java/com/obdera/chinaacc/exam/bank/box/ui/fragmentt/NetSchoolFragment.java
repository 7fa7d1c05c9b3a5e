/*
 * Lists papers fetched with PaperTask, falls back to papers stored in the database, and opens a
 * tapped paper in DoQuestionActivity. Each resume shows the loading view and pauses downloads.
 * When the network is available and ToastUtil.checkAndShow returns false, a fresh PaperTask
 * reports to NetSchoolPapersCallback; otherwise NetSchoolPapersLoader reads stored rows. Both
 * paths resume downloads and hide the loading view when done. Pull-to-refresh passes the same
 * check and runs one cached PaperTask with NetSchoolCallback, or just ends the refresh indicator.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.box.adapter.PaperAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;
import com.obdera.chinaacc.exam.bank.box.task.PaperTask;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.box.ui.BaseFragment;
import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;
import com.obdera.chinaacc.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.chinaacc.exam.bank.widget.FreshableListView;
import com.obdera.frame.util.NetworkUtils;

import java.util.List;

public class NetSchoolFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, FreshableListView.OnRefreshListener
{

	private ImageView titleLeft;
	private TextView title;// 标题

	FreshableListView listView;

	/**
	 * Assigned by NetSchoolPapersCallback or NetSchoolPapersLoader; onItemClick indexes it by row.
	 */
	List<PaperInfo> papers;
	PaperAdapter adapter;

	private PaperTask paperTask;

	@Override
	public void initViews()
	{
		titleLeft = (ImageView) findView(R.id.public_title_left);
		title = (TextView) findView(R.id.public_title);
		title.setText(getString(R.string.net_p));
		listView = (FreshableListView) findView(R.id.lv);
		listView.setOnRefreshListener(this);
	}

	@Override
	public void initArgs()
	{
	}

	@Override
	public void onRefresh()
	{
		// The && short-circuits, so checkAndShow is called only when the network is available.
		if (NetworkUtils.isNetworkAvailable(appContext) && !ToastUtil.checkAndShow(appContext, true))
		{
			requestPapers();
		} else
		{
			// No request starts on this path, so the pull indicator is stopped here.
			listView.setRefreshing(false);
		}
	}

	@Override
	public void onResume()
	{
		showLoading();
		DownloadManager.getInstance().pauseDownloads();
		if (NetworkUtils.isNetworkAvailable(appContext) && !ToastUtil.checkAndShow(appContext, true))
		{
			requestPapersFresh();
		} else
		{
			loadLocalPapers();
		}
		super.onResume();
	}

	private void requestPapers()
	{
		if (paperTask == null)
		{
			// Built once and reused by later refreshes; onResume creates its own task every time
			// instead.
			paperTask = new PaperTask(appContext, "2", new NetSchoolCallback(
					this));
		}
		paperTask.execute(null);
	}

	private void requestPapersFresh()
	{
		new PaperTask(appContext, "2", new NetSchoolPapersCallback(this)).execute(null);
	}

	// 加载数据库中的试卷
	final void loadLocalPapers()
	{
		new NetSchoolPapersLoader(this).execute();
	}

	@Override
	public View createContentView(LayoutInflater inflater)
	{
		return inflater.inflate(R.layout.fragment_paper, null);
	}

	@Override
	public void releaseResources()
	{
	}

	@Override
	public void initData()
	{
		titleLeft.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v)
	{

		getSupportManager().popBackStack();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id)
	{
		Intent intent = new Intent(getHostContext(), DoQuestionActivity.class);
		Bundle bundle = new Bundle();
		// 做题模式为做题
		bundle.putString("model_doquestion", "do_question_mode");
		// 从试卷模式进做题的key
		bundle.putString("key_from_where_doquestion", "from_paper");
		// Rows are one ahead of the papers index: row 1 maps to papers.get(0).
		bundle.putSerializable("paperInfo", papers.get(position - 1));
		intent.putExtras(bundle);
		ActivityLauncher.launch(intent, getHostContext());

	}

}
