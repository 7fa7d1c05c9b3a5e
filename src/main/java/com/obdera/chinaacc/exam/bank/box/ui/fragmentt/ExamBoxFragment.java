/*
 * Box home page for the current subject. The summary and the two counts live in fields that
 * outlive the view. initArgs shows a cached summary and fetches a new one when online. onResume
 * restarts the error and favorite sync every time the page shows. Results come back through
 * onBoxLoaded, updateError, updateFav and updateCount. showBox and showCounts do nothing until the
 * views exist, and initData calls both once the views are bound. Clicks open sub-pages as
 * fragments, or start activities with a slide animation.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.BoxBean;
import com.obdera.chinaacc.exam.bank.box.task.BoxRequest;
import com.obdera.chinaacc.exam.bank.box.task.GetErrorCollectService;
import com.obdera.chinaacc.exam.bank.exam.network.GetAllCollectQuesTask;
import com.obdera.chinaacc.exam.bank.box.ui.BaseFragment;
import com.obdera.chinaacc.exam.bank.box.ui.DiscoverWebAct;
import com.obdera.chinaacc.exam.bank.box.ui.DownloadActivity;
import com.obdera.chinaacc.exam.bank.box.ui.LearnReportActivity;
import com.obdera.chinaacc.exam.bank.box.ui.MasterActivity;
import com.obdera.chinaacc.exam.bank.box.ui.SearchActivity;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

/**
 * 训练盒子首页：当前科目的做题概况（getBasicsMessage，先显示缓存 "boxsave"+科目），
 * 错题、收藏数（GetErrorCollectService 同步后广播，经 ExamBoxActivity 转来），
 * 以及进入各个盒子页面和离线下载的入口。
 */
public class ExamBoxFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Each id here gets this fragment as its click listener in initData. Each one also needs a
	 * case in onClick, or clicking it does nothing.
	 */
	private static final int[] ENTRIES = {R.id.box_wrong, R.id.box_collect, R.id.box_last_paper,
			R.id.box_net_paper, R.id.box_history, R.id.box_master, R.id.box_search, R.id.box_report,
			R.id.box_discover, R.id.box_download};

	private ImageView titleLeft;
	private TextView titleView;
	private TextView courseNameText;
	private TextView doneText;
	private TextView rateText;
	private TextView scoreText;
	private TextView paperText;
	private TextView errorCountText;
	private TextView favCountText;

	/** 页面视图在切到别的盒子页面时会销毁，数量和概况留在这里，回来时重新显示 */
	private BoxBean box;
	/**
	 * -1 means the count is not yet known. It shows as empty text, which keeps it apart from a
	 * real count of 0.
	 */
	private int errorCount = -1;
	private int favCount = -1;

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_exam_box, null);
	}

	@Override
	public void initViews() {
		titleLeft = (ImageView) findView(R.id.public_title_left);
		titleView = (TextView) findView(R.id.public_title);
		titleView.setText(getString(R.string.box_title));
		courseNameText = (TextView) findView(R.id.box_course_name);
		doneText = (TextView) findView(R.id.box_done);
		rateText = (TextView) findView(R.id.box_right_rate);
		scoreText = (TextView) findView(R.id.box_score);
		paperText = (TextView) findView(R.id.box_paper_num);
		errorCountText = (TextView) findView(R.id.box_wrong_count);
		favCountText = (TextView) findView(R.id.box_collect_count);
	}

	@Override
	public void initData() {
		titleLeft.setOnClickListener(this);
		for (int id : ENTRIES) {
			findView(id).setOnClickListener(this);
		}
		showBox();
		showCounts();
	}

	@Override
	public void initArgs() {
		// The cache is read only when no summary is held, so returning from a sub-page keeps the
		// in-memory summary.
		if (box == null) {
			// 先显示上次的概况，联网时再取新的
			String cached = AppPreferences.getInstance().getString(
					"boxsave" + AppPreferences.getInstance().getSubjectId(), "");
			if (!StringUtils.isEmpty(cached)) {
				box = JsonParser.getGson().fromJson(cached, BoxBean.class);
				showBox();
			}
		}
		// Offline, only the cached summary, if there is one, stays on screen.
		if (NetworkUtils.isConnected(appContext)) {
			new BoxRequest(appContext, new BoxTaskCallback(this)).execute(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 同步错题、收藏（4 小时内只广播本地数量），结果由 ExamBoxActivity 的接收器转到 updateError/updateFav；
		// 做题页收藏星标读的全部收藏另由 GetAllCollectQuesTask 取来
		activity.startService(new Intent(activity, GetErrorCollectService.class));
		// This runs on every resume, so the collected-question set is fetched again whenever the
		// page reappears.
		new GetAllCollectQuesTask(appContext).execute(null);
	}

	public void onBoxLoaded(BoxBean bean) {
		// The bean is stored even when the views are gone. showBox then returns early, and
		// initData shows the summary later.
		box = bean;
		showBox();
	}

	public void onLoadFailed() {
		ToastUtils.show(appContext, appContext.getString(R.string.box_load_fail));
	}

	public void updateError(int count) {
		errorCount = count;
		showCounts();
	}

	public void updateFav(int count) {
		favCount = count;
		showCounts();
	}

	/** 同步失败时只带来本地的一种数量，两种都从本地库重新读 */
	public void updateCount(int count) {
		// Both counts are read again from HonorManager for the current uid and subject, under
		// error_ques and collect_ques.
		String uid = AppPreferences.getInstance().getUid();
		String subjectId = AppPreferences.getInstance().getSubjectId();
		errorCount = HonorManager.getInstance().getCount(uid, subjectId, "error_ques");
		favCount = HonorManager.getInstance().getCount(uid, subjectId, "collect_ques");
		showCounts();
	}

	private void showBox() {
		// doneText serves as the views-ready check because initViews binds all summary views
		// together.
		if (box == null || doneText == null) {
			return;
		}
		// Null or empty server fields show as empty text, 0% and 0 rather than as null.
		courseNameText.setText(box.courseName == null ? "" : box.courseName);
		doneText.setText(String.valueOf(box.doneNum));
		rateText.setText(StringUtils.isEmpty(box.rightRate) ? "0%" : box.rightRate);
		scoreText.setText(StringUtils.isEmpty(box.score) ? "0" : box.score);
		paperText.setText(String.valueOf(box.paperNum));
	}

	private void showCounts() {
		// errorCountText stands in for both count views, which initViews binds together.
		if (errorCountText == null) {
			return;
		}
		errorCountText.setText(errorCount < 0 ? "" : String.valueOf(errorCount));
		favCountText.setText(favCount < 0 ? "" : String.valueOf(favCount));
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_title_left:
			activity.onBackPressed();
			break;
		case R.id.box_wrong:
			open(WrongFragment.class);
			break;
		case R.id.box_collect:
			open(ColectFragment.class);
			break;
		case R.id.box_last_paper:
			open(LastPaperFragment.class);
			break;
		case R.id.box_net_paper:
			open(NetSchoolFragment.class);
			break;
		case R.id.box_history:
			open(HisFragment.class);
			break;
		case R.id.box_master:
			start(MasterActivity.class);
			break;
		case R.id.box_search:
			start(SearchActivity.class);
			break;
		case R.id.box_report:
			start(LearnReportActivity.class);
			break;
		case R.id.box_discover:
			start(DiscoverWebAct.class);
			break;
		case R.id.box_download:
			start(DownloadActivity.class);
			break;
		default:
			break;
		}
	}

	private void open(Class<? extends BaseFragment> page) {
		// Swaps R.id.root to the fragment named by the class's full name.
		activity.switchFragment(null, R.id.root, page.getName(), null, true);
	}

	private void start(Class<?> screen) {
		startActivity(new Intent(activity, screen));
		// The slide animation must be set right after startActivity to apply to this transition.
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
