package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.adapter.ChapterExpandAdapter;
import com.obdera.chinaacc.exam.bank.box.task.ErrorCollectTask;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.box.ui.BaseFragment;
import com.obdera.chinaacc.exam.bank.widget.FreshableExpandListView;

public class ColectFragment extends BaseFragment implements
		android.view.View.OnClickListener, FreshableExpandListView.OnRefreshListener {
	private ImageView backButton;
	FreshableExpandListView listView;
	private TextView titleView;
	private static final int COLLECT_FLAG = 0x201;
	ChapterExpandAdapter adapter;

	@Override
	public void initArgs() {
	}

	@Override
	public void initViews() {
		backButton = (ImageView) findView(R.id.public_title_left);
		titleView = (TextView) findView(R.id.public_title);
		titleView.setText(getString(R.string.collect_title));
		listView = (FreshableExpandListView) findView(R.id.xlv);
		listView.setOnFreshListener(this);
		listView.setOnGroupClickListener(new CollectGroupClickListener(this));
		listView.setOnGroupExpandListener(new CollectGroupExpandListener(this));
	}

	@Override
	public void initData() {
		backButton.setOnClickListener(this);
	}

	/**
	 * Pull-to-refresh and onResume() both clear the shared DownloadManager first. Refresh asks the
	 * server when online and otherwise submits its own loader; onResume submits CollectLoader.
	 */
	@Override
	public void onRefresh() {
		DownloadManager.getInstance().cancelAll();
		if (ErrorCollectTask.isNetworkAvailable(appContext)) {
			new ErrorCollectTask(appContext, "2", new CollectRefreshCallback(this)).execute(null);
		} else {
			DownloadManager.getInstance().submit(new LoadCollectChaptersRunnable(this));
		}
		// This is called right after the request or submit, so the header stops on its fixed delay
		// whether or not either has finished.
		listView.stopRefresh(800, true);
	}

	@Override
	public void onResume() {
		DownloadManager.getInstance().cancelAll();
		DownloadManager.getInstance().submit(new CollectLoader(this));
		super.onResume();
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_my_collect, null);
	}

	@Override
	public void releaseResources() {
	}

	/**
	 * Only backButton registers this listener here, so every click means going back.
	 */
	@Override
	public void onClick(View v) {
		getHostActivity().goBack();
	}

}
