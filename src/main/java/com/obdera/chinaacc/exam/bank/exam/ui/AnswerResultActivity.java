/*
 * Shows the report after an exam paper or a practice set is handed in, using data passed in the
 * intent. initData reads the extras, and initViews builds one of two layouts depending on isPaper:
 * practice gets an answer card, a mastery-change list and recommendations, while a paper gets
 * wrong-question counts and an answer card. initLogic either shows a fresh result, stores a local
 * record and may submit it through PaperSubmitTask, or, in history mode, loads past answers. The
 * task callbacks fill the remaining sections and end the loading state that showResultLoading
 * started. saveReport prepares the share request, and share needs the point scores that onResult
 * stores first.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.ShareSaveRequest;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.ui.AppBaseActivity;
import com.obdera.chinaacc.exam.bank.app.ui.ModelApplication;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.chinaacc.exam.bank.app.utils.ParamCrypto;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.exam.adapter.AnswerCardAdapter;
import com.obdera.chinaacc.exam.bank.exam.adapter.AnswerCardAdapter.AnswerCardItemListener;
import com.obdera.chinaacc.exam.bank.exam.adapter.FaultCountAdapter;
import com.obdera.chinaacc.exam.bank.exam.adapter.GraspChangeAdapter;
import com.obdera.chinaacc.exam.bank.exam.adapter.RecommendAdapter;
import com.obdera.chinaacc.exam.bank.exam.callback.MessageCallback;
import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardItem;
import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardSection;
import com.obdera.chinaacc.exam.bank.exam.entity.ExamPaper;
import com.obdera.chinaacc.exam.bank.exam.entity.FaultCount;
import com.obdera.chinaacc.exam.bank.exam.entity.PaperPart;
import com.obdera.chinaacc.exam.bank.exam.entity.PointScore;
import com.obdera.chinaacc.exam.bank.exam.entity.Question;
import com.obdera.chinaacc.exam.bank.exam.entity.QuestionPoint;
import com.obdera.chinaacc.exam.bank.exam.model.Cware;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamShareDialogFragment;
import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;
import com.obdera.chinaacc.exam.bank.exam.util.FaultCountComparator;
import com.obdera.chinaacc.exam.bank.exam.network.CwareInfoTask;
import com.obdera.chinaacc.exam.bank.exam.network.ExamHistoryAnswerTask;
import com.obdera.chinaacc.exam.bank.exam.network.PaperScoreTendencyTask;
import com.obdera.chinaacc.exam.bank.exam.network.PaperSubmitTask;
import com.obdera.chinaacc.exam.bank.exam.view.AnswerResultShowView;
import com.obdera.chinaacc.exam.bank.exam.widget.LineChartView;
import com.obdera.chinaacc.exam.bank.exam.widget.LongExpandableListView;
import com.obdera.chinaacc.exam.bank.exam.widget.LongListView;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 交卷后展示做题结果信息
 */
public class AnswerResultActivity extends AppBaseActivity implements
		PaperScoreTendencyTask.OnTestScoreListener, CwareInfoTask.OnCwareLoadedListener,
		PaperSubmitTask.PaperSubmitCallback{

	/**
	 * Message code that loadPaperResult sends to baseHandler when there is no network and the
	 * score trend cannot be requested.
	 */
	public static final int ZERO_VALUE = 0;
	private TextView titleView;
	private ImageView titleLeftView, titleRightView;

	private RelativeLayout answerRelativeLayout;
	
	/** 查看解析 */
	private TextView partAnswerView, allAnswerView;
	private ScrollView scrollView;

	private LongListView recommendList, graspChangeList;

	/** 掌握程度变化曲线，智能推荐布局 容器 */
	private LinearLayout result0Layout, result1Layout, result2Layout,
			result3Layout;

	private LongExpandableListView faultCountList;

	/** 答题卡 */
	private LongListView answerCardList;

	private RecommendAdapter recommendAdapter;
	private AnswerCardAdapter answerCardAdapter;
	private GraspChangeAdapter graspChangeAdapter;
	private FaultCountAdapter faultCountAdapter;

	/** 判断是否有题目错误 */
	boolean hasQuestionErrors;

	/** 保存错误提示View */
	View saveErrorView;

	/** 保存错误提示显示动画 */
	private com.nineoldandroids.animation.ObjectAnimator fadeAnimator;
	/**
	 * Set in initLayout; its request queue runs the submit task in initLogic.
	 */
	ModelApplication app;
	/**
	 * 绑定答题卡bundles，paperID,pointID,allQuestions,spendTime,isPaper
	 */
	private String paperName, pointId, examTime, examType;

	/** allScore 总分 */
	String paperId, paperScoreId, allScore;
	/** 所有答题卡数据 */
	public ArrayList<AnswerCardSection> bundleList;
	/**
	 * Read from the "quesitonHis" extra. When it is non-null, the paper record is flagged offline
	 * and initLogic may submit it.
	 */
	public String questionHistory;
	/**
	 * Defaults to 0 when the extra is absent; it is stored as text in the local records and
	 * formatted for the report's useTime.
	 */
	public long spendTime;
	
	ArrayList<Question> allQuestions;
	/** 获取掌握程度信息数据 */
	List<PointScore> pointList;

	/** 标示是否是试卷 */
	public boolean isPaper = false;
	/**
	 * Stays null when the point or paper id or the subject id is empty, and then initLogic skips
	 * the submit.
	 */
	private ExamPaper submitRecord = null;

	/** 是否是做题记录 */
	boolean isHistory = false;

	/**
	 * paperPartMap comes from the intent only for a fresh result. buildResultList looks up partMap
	 * by each question's part id and expects an entry for every one.
	 */
	HashMap<String, PaperPart> paperPartMap, partMap;
	/**
	 * answerMap maps a question id to the user's answer and is read by buildResultList to mark
	 * items right or wrong.
	 */
	HashMap<String, String> questionTypeMap, answerMap;
	HashMap<String, Integer> perParentSubCountMap;

	ArrayList<Question> questionList = new ArrayList<Question>();

	String fromWhere;

	/** AnswerResultShowView 信息展示统计View */
	AnswerResultShowView answerShowView;

	/**
	 * Reset to 0 each time share opens the dialog.
	 */
	int shareIndex = 0;

	/**
	 * Created by saveReport. share only calls it when pointList is non-null, which happens in the
	 * same onResult branch that runs saveReport.
	 */
	private ShareSaveRequest reportTask;

	private PaperSubmitTask submitTask;
	/**
	 * saveReport posts message 1 to this handler once reportTask exists.
	 */
	Handler handler = new ResultHandler(this);

	/** 网络访问数据 */
	private MessageCallback requestListener = new ReportSaveCallback(this);

	/**
	 * Created with the first section in buildResultList and appended to on later calls.
	 */
	private ArrayList<AnswerCardSection> resultList = null;
	ArrayList<Object> objectList = new ArrayList<Object>();

	/**
	 * Section counter kept across buildResultList; the first part gets 1, and its Chinese numeral
	 * starts the section title.
	 */
	int partIndex = 0;

	/** 答题卡回调 */
	private AnswerCardItemListener answerCardListener;

	/**
	 * Drops every pending message and callback on baseHandler so none of them reach the destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (baseHandler != null)
			baseHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.exam_answer_result);
		app = (ModelApplication) getApplication();
	}

	@Override
	protected void initData() {
		// Created before any task starts, because loadPaperResult may post to it as soon as it
		// runs.
		baseHandler = new AnswerResultHandler(this);
		bundleList = (ArrayList<AnswerCardSection>) getIntent()
				.getSerializableExtra("bundles");
		allQuestions = (ArrayList<Question>) getIntent().getSerializableExtra(
				"allQuestions");
		// The extra key must match exactly the one the sender uses, spelling included.
		questionHistory = getIntent().getStringExtra("quesitonHis");
		isPaper = getIntent().getBooleanExtra("isPaper", false);
		spendTime = getIntent().getLongExtra("spendTime", 0);
		paperId = getIntent().getStringExtra("paperID");
		pointId = getIntent().getStringExtra("pointID");
		examTime = getIntent().getStringExtra("examTime");
		examType = getIntent().getStringExtra("examType");
		allScore = getIntent().getStringExtra("allScore");
		paperName = getIntent().getStringExtra("paperName");
		paperScoreId = getIntent().getStringExtra("paperScoreID");
		isHistory = getIntent().getBooleanExtra("isHistory", false);
		// The part, type and sub-count maps and fromWhere are only passed for a fresh result, so
		// they stay null in history mode.
		if (!isHistory) {
			paperPartMap = (HashMap<String, PaperPart>) getIntent()
					.getSerializableExtra("paperPartHM");
			questionTypeMap = (HashMap<String, String>) getIntent()
					.getSerializableExtra("questionTypeList");
			perParentSubCountMap = (HashMap<String, Integer>) getIntent()
					.getSerializableExtra("perParentQuesSubCount");
			fromWhere = getIntent().getStringExtra("fromWhere");
		}

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.public_title);
		titleLeftView = (ImageView) findViewById(R.id.public_title_left);
		titleRightView = (ImageView) findViewById(R.id.public_title_right);
		titleRightView.setImageDrawable(getResources().getDrawable(
				R.drawable.share_button));
		titleView.setVisibility(View.VISIBLE);
		titleLeftView.setVisibility(View.VISIBLE);
		titleView.setText("练习报告");

		answerRelativeLayout = (RelativeLayout) findViewById(R.id.exam_answer_relatve);

		scrollView = (ScrollView) findViewById(R.id.exam_answer_result_sv);
		scrollView.smoothScrollTo(0, 10);
		partAnswerView = (TextView) findViewById(R.id.part_answer);
		allAnswerView = (TextView) findViewById(R.id.all_answer);

		result0Layout = (LinearLayout) findViewById(R.id.result_0);
		result1Layout = (LinearLayout) findViewById(R.id.result_1);
		result2Layout = (LinearLayout) findViewById(R.id.result_2);
		result3Layout = (LinearLayout) findViewById(R.id.result_3);

		/** 关于测试数据展示 */
		if (!isPaper) {
			View answerView = View.inflate(this,
					R.layout.exam_answer_card_listview, null);
			View changeView = View.inflate(this,
					R.layout.exam_answer_rsult_graspchang, null);
			View recommendView = View.inflate(this,
					R.layout.exam_answer_result_recommend, null);
			answerCardList = (LongListView) answerView
					.findViewById(R.id.exam_answer_card_lv);
			graspChangeList = (LongListView) changeView
					.findViewById(R.id.answer_result_chang_lv);
			recommendList = (LongListView) recommendView
					.findViewById(R.id.answer_result_recom_lv);
			result1Layout.addView(answerView);
			result2Layout.addView(changeView);
			result3Layout.addView(recommendView);
			result1Layout.setVisibility(View.VISIBLE);
			titleRightView.setVisibility(View.VISIBLE);
		} else {/** 关于试卷数据展示 */

			// The paper layout leaves the share button at its layout visibility, so only practice
			// shows it explicitly.
			View faultCountView = View.inflate(this,
					R.layout.exam_answer_result_fault_count, null);
			faultCountList = (LongExpandableListView) faultCountView
					.findViewById(R.id.answer_result_fault_count_exlv);
			View answerView = View.inflate(this,
					R.layout.exam_answer_card_listview, null);
			answerCardList = (LongListView) answerView
					.findViewById(R.id.exam_answer_card_lv);
			result2Layout.addView(faultCountView);
			result3Layout.addView(answerView);
			result3Layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListeners() {
		titleLeftView.setOnClickListener(new ExitClickListener(this));
		titleRightView.setOnClickListener(new ShareClickListener(this));
		partAnswerView.setOnClickListener(new ErrorReviewClickListener(this));
		allAnswerView.setOnClickListener(new AllAnalysisClickListener(this));
		/** 答题卡监听 */
		answerCardListener = new QuestionIndexListener(this);
	}

	public void showAnswerResult(boolean isPaper, String allScore,
			long spendTime, ArrayList<AnswerCardSection> cardSections) {
		// A new view is created on every call but is only attached when sections exist. On empty
		// input hasQuestionErrors keeps its old value, so showSaveErrorTip returns early.
		answerShowView = new AnswerResultShowView(context);
		if (cardSections == null || cardSections.size() <= 0)
			return;
		answerShowView.showResult(isPaper, allScore, spendTime, cardSections);
		hasQuestionErrors = answerShowView
				.hasWrongAnswers();
		result0Layout.addView(answerShowView);
	}

	@Override
	protected void initLogic() {
		// Result content stays hidden until one of the paths below calls hideResultLoading.
		showResultLoading();
		if (!isHistory) {
			showAnswerResult(isPaper, allScore, spendTime, bundleList);
			// Practice stores a point record only when both pointId and the subject id are set,
			// and it requests recommendations either way.
			if (isPaper == false) {
				if (StringUtils.isEmpty(pointId)
						|| StringUtils.isEmpty(PageExtra
								.getSubjectId())) {

				} else {
					submitRecord = new ExamPaper();
					submitRecord.setCourseId(PageExtra.getCourseId());
					submitRecord.setSubjectId(PageExtra.getSubjectId());
					submitRecord.setPointId(pointId);
					submitRecord.setExamTime(examTime);
					submitRecord.setExamType(examType);
					submitRecord.setSpendTime(spendTime + "");
					ExamDataManager.getInstance().savePointRecord(submitRecord);
				}
				loadPointData();
			} else {
				if (StringUtils.isEmpty(paperId)|| StringUtils.isEmpty(PageExtra.getSubjectId())) {
				} else {
					submitRecord = new ExamPaper();
					submitRecord.setCourseId(PageExtra.getCourseId());
					submitRecord.setSubjectId(PageExtra.getSubjectId());
					submitRecord.setPaperId(paperId);
					// Example: with a question history the record gets offline flag "offline" and
					// question id ""; without one it gets "" and "-1".
					String offlineFlag = "";
					String questionId = "-1";
					if (questionHistory != null) {
						offlineFlag = "offline";
						questionId = "";
					}
					submitRecord.setOfflineFlag(offlineFlag);
					submitRecord.setQuestionId(questionId);
					submitRecord.setExamTime(examTime);
					submitRecord.setExamType(examType);
					submitRecord.setSpendTime(spendTime+"");
					submitRecord.setPaperName(paperName);
					ExamDataManager.getInstance().savePaperRecord(submitRecord);
					// The cached state of this paper is cleared once its record is stored.
					ExamDataManager.getInstance().clearPaperCache(paperId);
				}
				showWrongQuestions(allQuestions);
			}
			// A submit needs network, a stored record and an answer history. Otherwise loading
			// ends right away; after a submit it ends through onResult or the later task
			// callbacks.
			if (NetworkUtils.isNetworkAvailable(context)) {
				if(submitRecord != null && questionHistory != null) {
					List<ExamPaper> papers = new ArrayList<ExamPaper>();
					papers.add(submitRecord);
					submitTask = new PaperSubmitTask(ModelApplication.mContext,submitRecord, questionHistory,papers, this,true);
					submitTask.execute(app.getRequestQueue());
				} else {
					hideResultLoading();
				}
			} else {
				hideResultLoading();
			}
			showAnswerCardList(bundleList);
			showSaveErrorTip();
		} else {
			/** 如果是历史 */
			loadHistoryOrShow();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onResult(String code, boolean isPart, String msg,
			List<PointScore> pointScores) {
		// Code "1" means the submit succeeded. When isPart is false the point scores drive the
		// mastery list and the share report; when it is true the paper's score trend is requested
		// instead.
		if (code != null && "1".equals(code)) {
			if (!isPart) {
				if (pointScores == null || pointScores.isEmpty()) {
					// No scores to share: the wait dialog of an earlier share tap closes.
					dismissProgressDialog();
					result2Layout.setVisibility(View.GONE);
				} else {
					// Must be set before saveReport, which reads it. A non-null value also lets
					// share open its dialog.
					pointList = pointScores;
					saveReport();
					dismissProgressDialog();
					showGraspChangeList(pointScores);
					result2Layout.setVisibility(View.VISIBLE);
				}
			} else {
				loadPaperResult();
			}
		} else {
			ToastUtil.showToast(context, R.drawable.tips_error, msg);
			// A refused submit brings no scores and no trend: the wait dialog of a share tap and
			// the loading state end here.
			dismissProgressDialog();
			hideResultLoading();
		}
	}

	@Override
	public void onScoreTendencyLoaded(String code,
			LinkedHashMap<String, Float> result, String msg) {
		// The chart height comes from a dimension resource. Loading ends whatever the code was.
		if (code != null && "1".equals(code)) {
			if (result != null && !result.isEmpty()) {
				LineChartView chartView = new LineChartView(context, result);
				chartView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources()
								.getDimension(R.dimen.linchartview_hegiht)));
				result1Layout.setVisibility(View.VISIBLE);
				result1Layout.addView(chartView);
			} else {
				result1Layout.setVisibility(View.GONE);
			}
		} else {
			ToastUtil.showToast(context, R.drawable.tips_error, msg);
		}
		hideResultLoading();
	}

	@Override
	public void onCwareLoaded(String code, List<Cware> result, String msg) {
		// An error code leaves result_3 as it is and only ends the loading state.
		if (code != null && "1".equals(code)) {
			if (result == null || result.isEmpty()) {
				result3Layout.setVisibility(View.GONE);
			} else {
				showRecommendList(result);
				result3Layout.setVisibility(View.VISIBLE);
			}
		}
		hideResultLoading();
	}

	/** 展示掌握程度变化列表 */
	@SuppressWarnings("deprecation")
	public void showGraspChangeList(List<PointScore> pointScores) {
		// The adapter is built once on first data; later calls only swap its data. The same
		// pattern holds for the other list helpers below.
		if (graspChangeAdapter == null) {
			graspChangeAdapter = new GraspChangeAdapter(context, pointScores);//掌握程度列表
			graspChangeList.setAdapter(graspChangeAdapter);
		} else
			graspChangeAdapter.setData(pointScores);
	}

	/** 展示错误次数列表 */
	public void showFaultCountList(List<FaultCount> faultCounts) {
		if (faultCountAdapter == null) {
			faultCountAdapter = new FaultCountAdapter(context, faultCounts);//错题回顾列表
			faultCountList.setAdapter(faultCountAdapter);
		} else
			faultCountAdapter.setData(faultCounts);
	}

	/** 展示推荐列表 */
	public void showRecommendList(List<Cware> list) {
		if (recommendAdapter == null) {
			recommendAdapter = new RecommendAdapter(list, context);// 智能推荐列表
			recommendList.setAdapter(recommendAdapter);
		} else
			recommendAdapter.setData(list);
	}

	/** 展示答题卡 */
	public void showAnswerCardList(ArrayList<AnswerCardSection> list) {
		// Empty or null sections leave the answer card unset.
		if (list == null || list.isEmpty())
			return;
		if (answerCardAdapter == null) {
			answerCardAdapter = new AnswerCardAdapter(context, isPaper, true, list,
					answerCardListener);//答题卡列表
			answerCardList.setAdapter(answerCardAdapter);
		} else {
			answerCardAdapter.setData(list);
		}
	}

	public void showWrongQuestions(ArrayList<Question> questionList) {
		if (questionList == null || questionList.isEmpty()) {
			result2Layout.setVisibility(View.GONE);
			return;
		}
		// Counts are sorted with FaultCountComparator. If none are built, result_2 keeps its
		// current visibility.
		List<FaultCount> faultCounts = ActivityLauncher.buildFaultCounts(questionList);
		if (faultCounts != null && !faultCounts.isEmpty()) {
			Collections.sort(faultCounts, new FaultCountComparator());
			showFaultCountList(faultCounts);
			result2Layout.setVisibility(View.VISIBLE);
		}
	}

	/** 加载智能推荐数据 */
	public void loadPointData() {
		// A pointId of 0 or less means no single point was practised: the distinct point ids of
		// all questions are joined with commas, for example ids 12 and 7 give "12,7" or "7,12",
		// since HashMap order is not fixed. A positive id is used as it is, and a non-numeric
		// pointId makes parseInt throw NumberFormatException.
		String pId = "";
		if (pointId == null || allQuestions == null
				|| allQuestions.isEmpty()) {
			return;
		}
		if (Integer.parseInt(pointId) <= 0) {
			StringBuffer pBuffer = new StringBuffer();
			Map<String, String> pointMap = new HashMap<String, String>();
			for (Question question : allQuestions) {
				List<QuestionPoint> plist = question.getPoints();
				for (QuestionPoint questionPoint : plist) {
					pointMap.put(questionPoint.getPointId(),
							questionPoint.getPointName());
				}
			}
			if (pointMap == null || pointMap.isEmpty()) {
				pId = "";
			} else {
				for (Map.Entry<String, String> entry : pointMap.entrySet()) {
					pBuffer.append(entry.getKey() + ",");
				}
				pId = pBuffer.toString().substring(0,
						pBuffer.toString().length() - 1);
			}
		} else {
			pId = pointId;
		}
		if (!StringUtils.isEmpty(pId)) {
			loadPointStatistics(pId);
		}
	}

	/** 显示错题不存储提示 */
	private void showSaveErrorTip() {
		// The tip shows only when wrong answers exist and the preference allows it. The stub is
		// inflated once, and later calls just make the view visible again.
		if (hasQuestionErrors == false
				|| AppPreferences.getInstance().isSaveErrorTipEnabled() == false) {
			return;
		}
		if (saveErrorView == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.save_error_stub);
			saveErrorView = stub.inflate();
		} else {
			saveErrorView.setVisibility(View.VISIBLE);
		}
		/** 提示显示动画 */
		if (fadeAnimator == null) {
			// The animator is built once. After a 3000 ms delay it fades alpha from 1 to 0 over
			// 1000 ms, and the added listener runs when the animation ends.
			fadeAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(saveErrorView, "alpha",
					1.0F, 0.0F);
		}
		fadeAnimator.setStartDelay(3000L);
		fadeAnimator.setDuration(1000L);
		fadeAnimator.addListener(new HideViewAnimatorListener(this));
		fadeAnimator.start();
	}

	/** 请求智能推荐数据 */
	private void loadPointStatistics(String pId) {
		// Without network no recommendation request is made and the loading state ends here.
		if (NetworkUtils.isNetworkAvailable(context)) {
			new CwareInfoTask(ModelApplication.mContext,
					pId, this).execute(null);
		} else
			hideResultLoading();
	}

	/** 加载分数——时间曲线 */
	final void loadPaperResult() {
		// Offline, ZERO_VALUE goes to baseHandler instead of requesting the trend.
		if (NetworkUtils.isNetworkAvailable(context)) {
			new PaperScoreTendencyTask(ModelApplication.mContext,
					paperId, this).execute(null);
		} else {
			baseHandler.sendEmptyMessage(ZERO_VALUE);
		}
	}

	/** 分享 */
	public void share() {
		// Before onResult has delivered scores, only a wait dialog opens, and onResult later
		// dismisses it. Otherwise the share info is sent and the dialog gets totalNum and rightNum
		// from the result view.
		if (pointList == null) {
			showProgressDialog("请稍候...");
		} else {
			shareIndex = 0;
			reportTask.sendShareInfo();
			Map<String, String> shareMap = new HashMap<String, String>();
			shareMap.put("count", answerShowView
					.getInfo().get("totalNum"));
			shareMap.put("rightCount", answerShowView
					.getInfo().get("rightNum"));

			ExamShareDialogFragment dialogFragment = new ExamShareDialogFragment(shareMap);
			dialogFragment.show(getSupportFragmentManager(), "startExamDialog");
			dialogFragment.setListener(new ShareDialogListener(this));
		}
	}

	/**
	 * 分享保存报告
	 */
	private void saveReport() {
		// The "#" pattern rounds masteries to whole percentages, for example 0.456 × 100 = 45.6,
		// which formats as "46".
		DecimalFormat df = new DecimalFormat("#");
		Map<String, String> params = new HashMap<String, String>();

		String url = ServerConfig.getApiHost() + "/mobile/qzbank/version3.1/saveReportParam.shtm";
		String timeStr = DateUtil.formatDateTime(new Date());
		String version = AppInfoUtils.getVersionName(this);
		String ltime = PageExtra.getDeviceId();
		// The userID parameter and the key hash both take PageExtra.getCourseId().
		String userId = PageExtra.getCourseId();

		if (isPaper) {
			params.put("type", "2");
		} else {
			params.put("type", "1");
		}

		List<Map<String, String>> pointRows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < pointList.size(); i++) {
			Map<String, String> pointRow = new HashMap<String, String>();
			pointRow.put("pointName", pointList.get(i).getPointName());
			pointRow.put("pointID", pointList.get(i).getPointId());
			pointRow.put("beforeMaster", String.valueOf(df.format(Float
					.valueOf(pointList.get(i).getBeforeMaster()) * 100)));
			pointRow.put("afterMaster", String.valueOf(df.format(Float
					.valueOf(pointList.get(i).getAfterMaster()) * 100)));
			// A point level given as the literal text "null" is sent as "0".
			if (!"null".equals(pointList.get(i).getPointLevel())) {
				pointRow.put("pointLevel", pointList.get(i).getPointLevel());
			} else {
				pointRow.put("pointLevel", "0");
			}

			pointRows.add(pointRow);
		}
		Gson gson = new Gson();
		params.put("pointList", gson.toJson(pointRows));

		params.put("ltime", ltime);
		params.put("paperScoreID", submitTask.getPaperScoreId());
		params.put("platformSource", "1");
		params.put("userID", userId);

		params.put("totalNum",
				answerShowView.getInfo().get(
						"totalNum"));
		params.put("rightNum",
				answerShowView.getInfo().get(
						"rightNum"));

		params.put("useTime", String.valueOf(ToastUtil.formatSpendTime(spendTime)));
		params.put("correctRate",
				answerShowView.getInfo().get(
						"correctRate"));

		ServerConfig.getPrivateKey();
		PageExtra.getProductId();
		// The key hashes, in this order, the user id, "1", the app version, the timestamp, the
		// server key and the product id. The same timestamp and version are sent as plain
		// parameters.
		String pkeybefore = userId + "1" + version + timeStr
				+ ServerConfig.getPrivateKey() + PageExtra.getProductId();
		String pkey = HashUtils.hash(pkeybefore);

		params.put("pkey", pkey);
		params.put("time", timeStr);
		params.put("version", version);

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Each answer row sends the question id plus 1 and the order plus 1. userAnswer is 1 for
		// right, 0 for a blank answer and 2 for a wrong one.
		for (int i = 0; i < allQuestions.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("questionID",
					String.valueOf(Integer
							.valueOf(allQuestions.get(i).getQuestionId()) + 1));
			if (allQuestions.get(i).isRight()) {
				map.put("userAnswer", "1");
			} else {
				if (StringUtils.isBlank(allQuestions.get(i).getUserAnswer())) {
					map.put("userAnswer", "0");
				} else {
					map.put("userAnswer", "2");
				}
			}
			map.put("order", String.valueOf(allQuestions.get(i).getOrder() + 1));
			list.add(map);
		}
		params.put("answerList", gson.toJson(list));

		String keyJson = gson.toJson(params);
		// 加密失败时保留未加密的参数
		String encryString = keyJson;

		// If ParamCrypto.encrypt throws, the stack trace is printed and the unencrypted JSON goes
		// out in paramValue.
		try {
			encryString = ParamCrypto.encrypt(keyJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After encryption the URL carries only paramValue; all other fields travel inside it.
		params.clear();
		params.put("paramValue", encryString);

		String completeUrl = DisplayUtils.buildUrl(url, params);
		reportTask = new ShareSaveRequest(completeUrl, requestListener, this);
		handler.sendEmptyMessage(1);
	}

	/** 退出对话框 */
	final void showExitDialog() {
		// The left button confirms and the right one cancels; ResultDialogListener handles both
		// presses.
		ExamBaseDialogFragment dialogFragment = new ExamBaseDialogFragment();
		dialogFragment.setTitle("提示", 0);
		dialogFragment.setContent("是否关闭，退出答题结果？", 0);
		dialogFragment.setLeftButton("确定", 0);
		dialogFragment.setRightButton("取消", 0);
		dialogFragment.setListener(new ResultDialogListener(this));
		dialogFragment.show(getSupportFragmentManager(), "startExamDialog");
	}

	/**
	 * Wraps the base loading indicator and also hides the whole result container.
	 */
	public void showResultLoading() {
		showLoading();
		// The result content is hidden while loading and shown again by hideResultLoading.
		answerRelativeLayout.setVisibility(View.GONE);
	}

	public void hideResultLoading() {
		hideLoading();
		answerRelativeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@SuppressWarnings("rawtypes")
	final void loadPaperQuestions(Bundle args) {
		// Loader id 0: if a loader with this id already exists, initLoader reuses it instead of
		// starting a new one with these args.
		getSupportLoaderManager().initLoader(0, args, new ResultLoaderCallbacks(this));
	}

	/** 加载历史答题记录 */
	private void loadHistoryOrShow() {
		// With network and a paperScoreId other than "0", the past answers are fetched from the
		// server. Otherwise the paper questions load locally in show mode with the bundle below.
		if (NetworkUtils.isNetworkAvailable(context)
				&& !"0".equals(paperScoreId)) {
			ExamHistoryAnswerTask task = new ExamHistoryAnswerTask(
					ModelApplication.mContext, paperScoreId,
					paperId, examTime);
			task.setListener(new UserAnswerListener(this));
			task.execute(null);
		} else {
			Bundle params = new Bundle();
			params.putString("model_doquestion", "show_question_mode");
			params.putString("key_from_where_doquestion", "from_paper");
			params.putString("paperId", paperId);
			params.putString("paperScoreId", paperScoreId);
			params.putString("examTime", examTime);
			loadPaperQuestions(params);
		}
	}

	/** 构建答题卡列表数据 */
	final ArrayList<AnswerCardSection> buildResultList() {
		// Walks allQuestions in order and makes one type-1 item per question. An answer that
		// equals the right answer exactly gets state 3, any other answer gets state 4, and an
		// empty answer keeps the item's default state. A question with no options is marked
		// subjective, and a null score becomes 0.
		String partName = "", currentPart = "";
		AnswerCardSection cardPart = null;
		for (Question question : allQuestions) {
			AnswerCardItem item = new AnswerCardItem();
			item.setType(1);
			item.setQuestionId(question.getQuestionId());
			item.setParentId(question.getParentId());
			String answer = answerMap.get(question.getQuestionId());
			if (!StringUtils.isEmpty(answer)) {
				int size = question.getOptions() == null ? 0 : question.getOptions()
						.size();
				if (size == 0) {
					item.setSubjective(true);
				}
				if (answer.equals(question.getRightAnswer())) {
					item.setState(3);// 手机端自己判定，试题
													// 的对错
				} else {
					item.setState(4);// 手机端自己判定，试题
													// 的对错
				}
			}
			item.setOrder(question.getOrder());
			item.setSubIndex(question.getSubIndex());
			item.setSubCount(question.getSubCount());
			item.setScore(question.getScore() == null ? 0 : Double
					.parseDouble(question.getScore()));
			PaperPart part = partMap.get(question.getPartId());
			partName = part.getPartName();
			// A new section starts whenever the part name differs from the previous question's, so
			// questions must be grouped by part. For example, parts A, A, B give two sections
			// numbered 1 and 2, while A, B, A would give three.
			if (currentPart.equals(partName) == false) {
				partIndex = partIndex + 1;
				cardPart = new AnswerCardSection();
				cardPart.setPartId(part.getPartId());
				String chineseCount = ActivityLauncher.toChineseNumber(partIndex);
				cardPart.setTitle(chineseCount + "、" + partName);
				cardPart.addItem(item);
				currentPart = partName;
				if (resultList == null) {
					resultList = new ArrayList<AnswerCardSection>();
				}
				resultList.add(cardPart);
			} else {
				cardPart.addItem(item);
			}
		}
		return resultList;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All downloads are paused before the base onCreate runs.
		DownloadManager.getInstance().pauseAll();
		super.onCreate(savedInstanceState);
	}
}
