/*
 * Lists exam papers fetched with PaperTask, falls back to papers stored in the database, and opens
 * a tapped paper in DoQuestionActivity. Each resume pauses downloads and shows the loading view.
 * With network it starts a fresh PaperTask reporting to LastPaperLoadCallback; offline it starts
 * LastPaperQueryTask and resumes downloads at once. Pull-to-refresh runs one cached PaperTask with
 * LastPaperCallback, or shows a check-network toast and stops the refresh indicator when offline.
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
import com.obdera.chinaacc.exam.bank.box.adapter.PaperAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;
import com.obdera.chinaacc.exam.bank.box.task.PaperTask;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.box.ui.BaseFragment;
import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;
import com.obdera.chinaacc.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.chinaacc.exam.bank.widget.FreshableListView;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;

import java.util.List;

public class LastPaperFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, FreshableListView.OnRefreshListener
{

	private ImageView titleLeft;
	private TextView title;// 标题

	FreshableListView listView;
	/**
	 * openPaper indexes this list by row; it is assigned outside this class.
	 */
	List<PaperInfo> papers;
	PaperAdapter adapter;
	/**
	 * Created on the first pull-to-refresh and reused by later ones, while onResume builds a new
	 * task every time.
	 */
	private PaperTask paperTask;

	@Override
	public void initViews()
	{
		titleLeft = (ImageView) findView(R.id.public_title_left);
		title = (TextView) findView(R.id.public_title);
		title.setText(getString(R.string.last_p));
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
		if (NetworkUtils.isNetworkAvailable(appContext))
		{
			requestPapers();
		} else
		{
			ToastUtils.show(appContext, "请检查网络");
			// No task runs on this path to end the refresh, so the pull indicator is stopped here.
			listView.setRefreshing(false);
		}
	}

	@Override
	public void onResume()
	{
		// Downloads stay paused until a load path resumes them; offline that happens right after
		// the query task is started, not when it finishes.
		DownloadManager.getInstance().pauseDownloads();
		showLoading();
		if (NetworkUtils.isNetworkAvailable(appContext))
		{
			requestPapersFresh();
		} else
		{
			loadLocalPapers();
			DownloadManager.getInstance().resumeDownloads();
		}
		super.onResume();
	}

	private void requestPapers()
	{
		if (paperTask == null)
		{
			paperTask = new PaperTask(appContext, "1", new LastPaperCallback(
					this));
		}
		paperTask.execute(null);
	}

	private void requestPapersFresh()
	{
		PaperTask task = new PaperTask(appContext, "1", new LastPaperLoadCallback(this));
		task.execute(null);
	}

	// 加载数据库中的试卷
	final void loadLocalPapers()
	{
		new LastPaperQueryTask(this).execute();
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

		// Only titleLeft is given this listener in this class, so any click here means going back.
		getSupportManager().popBackStack();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id)
	{
		// List rows are one ahead of the papers index, so row 1 opens papers.get(0).
		openPaper(position - 1);
	}

	/**
	 * Builds the DoQuestionActivity launch from two mode/source strings and the chosen PaperInfo,
	 * passed as a Serializable extra under "paperInfo".
	 */
	private void openPaper(int position)
	{
		Intent intent = new Intent(getHostContext(), DoQuestionActivity.class);
		Bundle bundle = new Bundle();
		// 做题模式为做题
		bundle.putString("model_doquestion", "do_question_mode");
		// 从试卷模式进做题的key
		bundle.putString("key_from_where_doquestion", "from_paper");
		bundle.putSerializable("paperInfo", papers.get(position));
		intent.putExtras(bundle);
		ActivityLauncher.launch(intent, getHostContext());
	}


}
