/*
 * Shows one subject's chapters as expandable groups whose children are the opened chapter's
 * points. A header above them shows the exam count-down, the weekly question count, the progress
 * percent with honor text and a last-question row. initArgs starts loading chapters, from
 * ChapterListRequest when online or ChapterCache when offline. The listeners, the request
 * callbacks and the keep-do button all work on the package-private fields subjectId, chapterList,
 * pointList and adapter, and updateAdapter pushes the lists to the list view. createContentView
 * must run before initViews, which uses the saved inflater, and initViews before initData, which
 * wires the views it finds.
 */
package com.obdera.chinaacc.exam.bank.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.adapter.ChapterExpandAdapter;
import com.obdera.chinaacc.exam.bank.app.db.ChapterCache;
import com.obdera.chinaacc.exam.bank.app.entity.ChapterEntity;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.entity.PointBean;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.ChapterListRequest;
import com.obdera.chinaacc.exam.bank.app.request.CountDownRequest;
import com.obdera.chinaacc.exam.bank.app.request.PointRequest;
import com.obdera.chinaacc.exam.bank.app.ui.LoginActivity;
import com.obdera.chinaacc.exam.bank.app.utils.LoadingDialog;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.app.utils.TokenLoader;
import com.obdera.chinaacc.exam.bank.box.entity.HornorBean;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.ui.BaseFragment;
import com.obdera.chinaacc.exam.bank.box.ui.LearnReportActivity;
import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;
import com.obdera.chinaacc.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.chinaacc.exam.bank.widget.CustomView;
import com.obdera.chinaacc.exam.bank.widget.FreshableExpandListView;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学科Fragment
 */
@SuppressLint("ParcelCreator")
public class SubjectFragment extends BaseFragment implements
		View.OnClickListener, FreshableExpandListView.OnFreshListener {

	private final static String TAG = "SubjectFragment";
	/** 将主页面-学科分类选项所点击的学科id--即subjectId传递过来 */
	String subjectId;
	/** 章节ListView */
	FreshableExpandListView chapterListView;
	/**
	 * Package-private so CountDownCallback can write the header labels.
	 */
	TextView weekExamCountText;// 本周做题数目
	TextView distanceTimeText;// 距离考试时间
	private TextView honorText;
	/** 当前学科的章节 */
	List<ChapterEntity> chapterList;
	/**
	 * One list for the chapter opened last. Child positions index it directly, and
	 * GroupClickListener may swap in a different list object.
	 */
	List<PointBean> pointList;

	private CustomView reportView;
	/**
	 * Read from preferences as a string and parsed with Float.parseFloat for the honor lookup.
	 */
	private String percent;
	/** 用户Id */
	private String userId;
	/** 自定义全局进度条 */
	protected LoadingDialog progressDialog;
	/** listview头部 */
	private View headView;
	/** 上次做题布局 */
	private RelativeLayout lastDoLayout;
	/** 报告点击区域 */
	private LinearLayout marksLayout;
	/** 继续做题 */
	private TextView keepDoButton;
	private TextView lastNameText;
	/**
	 * Saved by createContentView so that initViews can inflate the header.
	 */
	private LayoutInflater inflater;

	PointRequest.PointCallback pointListCallback = new PointListCallback(
			this);

	/**
	 * Android uses a public no-argument constructor to re-create a fragment, and in that case
	 * subjectId comes only from the arguments.
	 */
	public SubjectFragment() {

	}

	/**
	 * The subjectId given here is used for every request, preference key and cache lookup in this
	 * fragment. The no-arg constructor leaves it to onCreate, which reads the "subjectId" argument.
	 */
	@SuppressLint("ValidFragment")
	public SubjectFragment(Context context, String subjectId) {

		this.subjectId = subjectId;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// When arguments are present they replace any subjectId passed to the two-argument
		// constructor, and a missing key gives null.
		if (getArguments() != null) {
			subjectId = getArguments().getString("subjectId");
		}
	}

	@Override
	public void initViews() {
		chapterListView = (FreshableExpandListView) findView(R.id.subject_chapter_list);

		// Inflated with no parent; initData attaches it through addHeaderView.
		headView = inflater.inflate(
				R.layout.fragment_subject_select_headview, null, false);

		marksLayout = (LinearLayout) headView.findViewById(R.id.rl_marks);

		distanceTimeText = (TextView) headView.findViewById(R.id.tv_txt_distanceTime);
		weekExamCountText = (TextView) headView.findViewById(R.id.tv_txt_weekExamCount);
		honorText = (TextView) headView.findViewById(R.id.tv_txt_honorInfo);
		lastDoLayout = (RelativeLayout) headView.findViewById(R.id.last_do_layout);
		keepDoButton = (TextView) headView.findViewById(R.id.keep_do);
		lastNameText = (TextView) headView.findViewById(R.id.last_name_tv);
		reportView = (CustomView) headView.findViewById(R.id.iv_reportNumber);

	}

	ChapterListRequest.ChapterListCallback chapterListCallback = new ChapterListCallback(this);

	/**
	 * Activity轉向具体点击的题目
	 */
	void startDoQuestion(String fromWhere, String targetId) {
		// When the first argument is "from_chatper" (exact spelling), the second argument is a
		// chapter id and pointId is fixed to "-2". Otherwise the second argument is sent as
		// pointId.
		Intent intent = new Intent(appContext,
				DoQuestionActivity.class);
		Bundle b = new Bundle();
		b.putString("model_doquestion", "do_question_mode");
		b.putString("key_from_where_doquestion", fromWhere);
		// fromWhere.equals throws on null, so callers pass a literal or, from keep-do, a value
		// already checked with isNotEmpty.
		if(fromWhere.equals("from_chatper")){
			b.putString("chapterId",targetId);
			b.putString("pointId", "-2");
		}else{
			b.putString("pointId", targetId);
		}
		// The key is spelled subjectID. It carries the fragment's current subjectId, which a group
		// tap may have changed.
		b.putString("subjectID", subjectId);
		intent.putExtras(b);

		ActivityLauncher.start(intent, getActivity());
	}

	/**
	 * Created on the first updateAdapter call and null before it, which collapseAllGroups checks.
	 */
	ChapterExpandAdapter adapter;

	@Override
	public void initData() {
		keepDoButton.setOnClickListener(this);
		marksLayout.setOnClickListener(this);
		chapterListView.setVisibility(View.VISIBLE);
		// headview 添加在listview头部
		chapterListView.addHeaderView(headView);
		// 添加刷新图标
		chapterListView.setOnFreshListener(this);
		/** 点击chapterListView的group时候，collapse其它group，然后要向服务器请求数据 */
		chapterListView.setOnGroupClickListener(new GroupClickListener(this));
		/** 点击caildren，进入做题界面 */
		chapterListView.setOnChildClickListener(new ChildClickListener(this));
	}

	/**
	 * 更新数据
	 */
	public void updateAdapter() {

		// Replaces null lists with empty ones so the adapter is never given a null list.
		if (chapterList == null) {
			chapterList = new ArrayList<ChapterEntity>();
		}
		if (pointList == null) {
			pointList = new ArrayList<PointBean>();
		}
		// The adapter is built once with the subjectId of that moment. Later calls only pass the
		// lists to setData, so a later subjectId change does not reach it.
		if (adapter == null) {
			adapter = new ChapterExpandAdapter(getActivity(), chapterList,
					pointList, subjectId);
			chapterListView.setAdapter(adapter);
		} else {
			adapter.setData(chapterList, pointList);
		}

	}

	@Override
	public void initArgs() {
		// Fresh empty lists and the saved user id are set before loadData, whose online branch
		// calls updateAdapter with these lists.
		chapterList = new ArrayList<ChapterEntity>();
		pointList = new ArrayList<PointBean>();
		userId = AppPreferences.getInstance().getUserId();
		loadData();
	}

	public void loadData() {
		if (NetworkUtils.isNetworkAvailable(appContext)) {
			// Attaching the adapter with empty lists first gives the list view an adapter while
			// the chapter request runs.
			updateAdapter();
			new ChapterListRequest(appContext, chapterListCallback, userId,
					subjectId, PageExtra.getCourseId()).execute(null);
		} else {
			// 如果没有网络的话从本地库获取章节数据
			loadLocalChapters(subjectId);
		}

	}

	@Override
	public void releaseResources() {

	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.fragment_subject_select, null);
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {

		case R.id.rl_marks:// 成绩报告
			if (PageExtra.isLoggedIn()) {
				intent = new Intent(getActivity(),
						LearnReportActivity.class);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("from_login_page",
						"ChooseCourseActivity");
			}
			startActivity(intent);
			// The transition runs for both the report screen and the login screen.
			getActivity().overridePendingTransition(
					R.anim.push_from_bottom, R.anim.push_out_top);
			break;
		case R.id.keep_do:
			// The last source and the last target are both keyed by course id and subject id. If
			// either is empty, the button does nothing.
			String lastFromWhere = AppPreferences.getInstance().getLastFromWhere(
					PageExtra.getCourseId(), subjectId);
			String lastTargetId = AppPreferences.getInstance().getLastTargetId(
					PageExtra.getCourseId(), subjectId);
			if (StringUtils.isNotEmpty(lastFromWhere)
					&& StringUtils.isNotEmpty(lastTargetId)) {
				startDoQuestion(lastFromWhere, lastTargetId);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void refreshData() {
		if (NetworkUtils.isNetworkAvailable(appContext)) {
			// Reads the user id from preferences again instead of using the field, and passes true
			// so the pull-to-refresh shows no progress dialog.
			loadChapters(AppPreferences.getInstance().getUserId(), subjectId,
					PageExtra.getCourseId(), true);
			loadCountDownStat();
			percent = AppPreferences.getInstance().getPercent(
					PageExtra.getCourseId(), subjectId);
			reportView.setPercent(percent);
			// For example, a saved percent "37.5" is looked up as 37.5f. A null HornorBean leaves
			// the previous honor text.
			HornorBean bean = HonorManager.getInstance().getHonor(Float.parseFloat(percent));
			if (bean != null) {
				honorText.setText(bean.honorInfo);
			}
		} else {
			// Offline, the refresh indicator ends at once before falling back to local chapters.
			chapterListView.finishRefresh(false);
			loadLocalChapters(subjectId);
		}
	}

	/**
	 * 请求数据
	 */
	private void loadCountDownStat() {

		// Uses the userId read in initArgs and builds a new CountDownCallback on every call.
		CountDownRequest request = new CountDownRequest(getContext(),
				userId, subjectId, new CountDownCallback(this));

		request.send();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.log(TAG, "fragment" + subjectId + "执行了-->onResume");
		// 请求网络数据
		if (getUserVisibleHint()){
			// Count-down stats are requested only when the page is visible to the user. The percent and the
			// last-question row below update on every call.
			loadCountDownStat();
			}
		// 进度报告
		percent = AppPreferences.getInstance().getPercent(PageExtra.getCourseId(),
				subjectId);
		this.reportView.setPercent(percent);
		HornorBean bean = HonorManager.getInstance().getHonor(Float.parseFloat(percent));
		if (bean != null) {
			honorText.setText(bean.honorInfo);
		}
		// The row needs both a saved last name and a saved last source for this course and
		// subject; otherwise it is hidden.
		if (StringUtils.isNotEmpty(AppPreferences.getInstance().getLastName(
				PageExtra.getCourseId(), subjectId))
				&& StringUtils.isNotEmpty(AppPreferences.getInstance().getLastFromWhere(
						PageExtra.getCourseId(), subjectId))) {
			lastDoLayout.setVisibility(View.VISIBLE);
			lastNameText.setText("上次："
					+ AppPreferences.getInstance().getLastName(
							PageExtra.getCourseId(), subjectId));
		} else {
			lastDoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 本地加载
	 */
	@SuppressWarnings("unchecked")
	private void loadLocalChapters(String subjectId) {
		// Uses the parameter, which shadows the field, and replaces the fragment's chapterList
		// with whatever ChapterCache returns.
		chapterList = ChapterCache.getInstance().getChapters(subjectId);
		if (chapterList != null && !chapterList.isEmpty()) {
			updateAdapter();
		} else if (chapterList.isEmpty()) {// 如果在本地章节列表数据库获取到的为空
			/** 更新Adapter为显示本地的章节数据 */
			if (adapter != null) {
				// Runs only if the adapter already exists, and clears the points so no stale
				// children remain under the empty chapter list.
				pointList.clear();
				adapter.setData(chapterList, pointList);
			}
			// Passes false to PointResultCallback, whereas GroupClickListener passes true after an
			// empty point cache.
			loadToken(false);
			ToastUtil.show(appContext,
					R.drawable.tips_warning,
					R.string.please_online_fault);
			Logger.log("initData", "chapterList 本地数据为空");
		}
	}

	/**
	 * 通过chapterId加载题目
	 */
	@SuppressWarnings("unchecked")
	void loadPoints(String userId, String subjectId, String ccId) {

		if (NetworkUtils.isNetworkAvailable(appContext)) {
			// Always shows a progress dialog, unlike loadChapters. The dialog is not
			// dismissed here.
			PointRequest request = new PointRequest(
					appContext, pointListCallback, userId, subjectId,
					ccId);

			showProgress("加载中...");
			request.execute(null);
		} else {
			ToastUtil.show(appContext,
					R.drawable.tips_warning,
					R.string.please_online_fault);
		}

	}

	/**
	 * 加载章节数据
	 */
	@SuppressWarnings("unchecked")
	void loadChapters(String userId, String subjectId, String courseCCID,
										boolean hideAllProgressDialog) {

		if (NetworkUtils.isNetworkAvailable(appContext)) {
			ChapterListRequest request = new ChapterListRequest(
					appContext, chapterListCallback, userId, subjectId, courseCCID);

			// A false flag shows the shared progress dialog before the request starts.
			if (!hideAllProgressDialog) {
				showProgress("加载中...");
			}

			request.execute(null);
		} else {
			ToastUtil.show(appContext,
					R.drawable.tips_warning,
					R.string.please_online_fault);
		}
	}

	/**
	 * 收缩所有Group
	 */
	final void collapseAllGroups() {
		// Does nothing until updateAdapter has created the adapter.
		if (adapter != null) {
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				chapterListView.collapseGroup(i);
			}
		}
	}

	void loadToken(final boolean isGetPointFromNet) {

		// The flag only travels into PointResultCallback; this method behaves the same for true
		// and false.
		final TokenLoader tokenLoader = new TokenLoader(appContext,
				new PointResultCallback(this, isGetPointFromNet));
		tokenLoader.load();
	}

	public void showProgress(String msg) {
		// The dialog is built once with the first message. Later calls reuse it, so a different
		// msg has no effect.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(getContext(),
					msg, android.R.style.Theme_Translucent_NoTitleBar);
		}
		// Skips show() when the dialog is already visible, so repeated calls from loadPoints and
		// loadChapters do not stack.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		// Does nothing when no dialog was ever created or when it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
