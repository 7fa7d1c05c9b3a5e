/*
 * Drives the wrong-answer chapter screen. initArgs shows the loading view and queues
 * LoadWrongChaptersRunnable, whose updater hides it again. Pull-to-refresh runs ErrorCollectTask
 * with WrongRefreshCallback when the network is available; otherwise it queues
 * ReloadWrongChaptersRunnable, which updates the list without touching the loading view. The two
 * group listeners keep at most one chapter group open, and the title's left image pops the back
 * stack.
 */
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

/**
 * Expandable list of the current user's and subject's chapters stored under "error_ques". It is
 * loaded from the database through DownloadManager.postTask.
 */
public class WrongFragment extends BaseFragment implements View.OnClickListener,
		FreshableExpandListView.OnRefreshListener {
	private static final int REQUEST_CODE = 0x101;
	private ImageView titleLeft;
	private TextView title;// 标题
	/**
	 * listView and adapter are package-visible because the updaters and group listeners in this
	 * package read and set them.
	 */
	FreshableExpandListView listView;
	ChapterExpandAdapter adapter;

	@Override
	public void initViews() {
		titleLeft = (ImageView) findView(R.id.public_title_left);
		title = (TextView) findView(R.id.public_title);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.wrong_title));
		listView = (FreshableExpandListView) findView(R.id.xlv);
		listView.setOnFreshListener(this);
		listView.setOnGroupClickListener(new WrongGroupClickListener(this));
		listView.setOnGroupExpandListener(new WrongGroupExpandListener(this));
	}

	@Override
	public void initData() {
		titleLeft.setOnClickListener(this);
	}

	@Override
	public void initArgs() {
		showLoading();
		loadErrorQuestions();
	}

	private void loadErrorQuestions() {
		DownloadManager.getInstance().postTask(
				new LoadWrongChaptersRunnable(this));

	}

	/**
	 * Queues a fresh query without showing the loading view, and its updater never hides that view
	 * either.
	 */
	void reloadErrorQuestions() {
		DownloadManager.getInstance().postTask(
				new ReloadWrongChaptersRunnable(this));
	}

	@Override
	public void onRefresh() {
		if (ErrorCollectTask.isNetworkAvailable(appContext)) {
			new ErrorCollectTask(appContext, "1", new WrongRefreshCallback(this)).execute(null);
		} else {
			reloadErrorQuestions();
		}
		// Called on both branches straight after the task or query is started, not when it
		// completes.
		listView.setRefreshing(800, true);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_my_collect, null);
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onClick(View v) {
		getSupportManager().popBackStack();
	}

}
