/*
 * Screen that shows the user's learning report. It covers total score, honor badge and rank,
 * mastery breakdown, score history chart, cumulative accuracy and time, and average answer time
 * per question type. initViews binds the views, shows any cached report for the current subject at
 * once, and, when the network is up, shows loading and starts LearnReportTask with a
 * LearnReportCallback. showReport fills every view from a LearnReportInfo, asks HonorTask for the
 * badge when no local honor matches the score, stores the total score and hides loading. Tapping
 * the rank image opens HonorInfoFragment in the root container, and back pops any back stack entry
 * before finishing.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.HornorBean;
import com.obdera.chinaacc.exam.bank.box.entity.LearnReportInfo;
import com.obdera.chinaacc.exam.bank.box.task.LearnReportTask;
import com.obdera.chinaacc.exam.bank.box.task.HonorTask;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.HonorInfoFragment;
import com.obdera.chinaacc.exam.bank.box.view.CircleView;
import com.obdera.chinaacc.exam.bank.box.view.LineVarView;
import com.obdera.frame.util.StringUtils;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

public class LearnReportActivity extends MyBaseActivity {

	private String userId;

	private TextView scoreChangeText;
	private TextView scoreText;
	private LineVarView lineChart;
	private TextView holeText;
	private ImageButton closeButton;
	private TextView fromDaysText;
	private CircleView circleView;
	private TextView masterText;
	private TextView baseMasterText;
	private TextView noMasterText;
	private TextView noTrainText;
	private TextView sumRightText;
	private TextView sumTimeText;
	private TextView sinAvgText;
	private TextView mulAvgText;
	private TextView judgAvgText;
	private TextView scoreRankText;
	ImageView rankImage;
	TextView headText;
	TextView honorInfoText;

	@Override
	protected void initLayout() {
		setContentView(R.layout.act_learn_report);
	}

	@Override
	protected void initData() {
		userId = AppPreferences.getInstance().getUid();
	}

	@Override
	protected void initViews() {
		rankImage = (ImageView) findViewById(R.id.iv_rank);
		headText = (TextView) findViewById(R.id.tv_head);
		honorInfoText = (TextView) findViewById(R.id.tv_honorInfo);
		scoreText = (TextView) findViewById(R.id.tv_score);
		holeText = (TextView) findViewById(R.id.tv_hole);
		scoreChangeText = (TextView) findViewById(R.id.tv_score_change);
		scoreRankText = (TextView) findViewById(R.id.tv_score_rank);
		lineChart = (LineVarView) findViewById(R.id.line);
		closeButton = (ImageButton) findViewById(R.id.ib_close);
		fromDaysText = (TextView) findViewById(R.id.tv_from_days);
		circleView = (CircleView) findViewById(R.id.circle);
		masterText = (TextView) findViewById(R.id.master);
		baseMasterText = (TextView) findViewById(R.id.base_master);
		noMasterText = (TextView) findViewById(R.id.no_master);
		noTrainText = (TextView) findViewById(R.id.no_train);
		sumRightText = (TextView) findViewById(R.id.sum_right);
		sumTimeText = (TextView) findViewById(R.id.sum_time);
		sinAvgText = (TextView) findViewById(R.id.sin_avg);
		mulAvgText = (TextView) findViewById(R.id.mul_avg);
		judgAvgText = (TextView) findViewById(R.id.jug_avg);
		// The cached report is drawn before any request, so the screen has content even when
		// offline.
		loadCachedReport(AppPreferences.getInstance().getSubjectId());
		if (NetworkUtils.isNetworkAvailable(this)) {
			showLoading();
			requestReport();
		}
	}

	private void loadCachedReport(String subjectId) {
		// The cache key is "learnReport" plus the subject id, the key ReportResponseListener writes.
		String json = AppPreferences.getInstance().getString("learnReport" + subjectId, "");
		// An empty or missing cache entry means nothing is drawn until the network result arrives.
		if (!StringUtils.isEmpty(json)) {
			Gson gson = new Gson();
			LearnReportInfo reportInfo = gson.fromJson(json, LearnReportInfo.class);
			showReport(reportInfo);
		}
	}

	private void requestReport() {
		LearnReportTask learnReportTask = new LearnReportTask(this, new LearnReportCallback(this));
		learnReportTask.execute(null);
	}

	void showReport(LearnReportInfo reportInfo) {
		// totalScore must parse as a float, or this throws NumberFormatException.
		float score = Float.parseFloat(reportInfo.totalScore);
		HornorBean hornorBean = HonorManager.getInstance().getHonor(score);
		// A local honor for this score is used directly; with none, the badge is requested from
		// the network.
		if (hornorBean != null) {
			ImageLoader.getInstance().displayImage(hornorBean.honorUrl, rankImage);
			headText.setText(hornorBean.honorName);
			honorInfoText.setText(hornorBean.honorInfo);
		} else {
			requestHonor(Float.parseFloat(reportInfo.totalScore));
		}
		String scoreRank = null;
		// This is an exact string match: "0" shows the zero hint and the unranked text, but "0.0"
		// takes the ranked branch.
		if ("0".equals(reportInfo.totalScore)) {
			holeText.setVisibility(View.INVISIBLE);
			scoreText.setText(getString(R.string.zero_hint));
			scoreText.setTextSize(30);
			scoreRank = "暂未上榜";
		} else {
			holeText.setVisibility(View.VISIBLE);
			scoreText.setTextSize(45);
			scoreText.setText(reportInfo.totalScore);
			// The "#" in the rank template is replaced by the rank value from the report.
			scoreRank = getString(R.string.score_rank).replace("#", reportInfo.scoreRank);
		}

		scoreRankText.setText(scoreRank);
		// The total score is saved under the current major id and user id on every render, cached
		// or fresh.
		AppPreferences.getInstance().saveTotalScore(AppPreferences.getInstance().getMajorId(),
				AppPreferences.getInstance().getUid(),
				reportInfo.totalScore);

		String scoreChange = reportInfo.scoreChange.lastScore + "分——"
				+ reportInfo.scoreChange.todayScore + getString(R.string.score_fen);
		scoreChangeText.setText(scoreChange);
		masterText.setText(reportInfo.master);
		baseMasterText.setText(reportInfo.basicMastery);
		noMasterText.setText(reportInfo.notMaster);
		noTrainText.setText(reportInfo.notPractice);

		// Each percentage string loses its "%" before parsing, so "35%" becomes 35f; any other
		// text throws NumberFormatException.
		float master = Float.parseFloat(reportInfo.master.replace("%", ""));
		float unMaster = Float.parseFloat(reportInfo.notMaster.replace("%", ""));
		float basic = Float.parseFloat(reportInfo.basicMastery.replace("%", ""));
		float unknown = Float.parseFloat(reportInfo.notPractice.replace("%", ""));
		// The order given to the circle is master, not mastered, basic, not practised, which
		// differs from the order of the text views above.
		circleView.setValues(new float[] { master, unMaster, basic, unknown });

		if (reportInfo.userscore != null) {
			int size = reportInfo.userscore.size();
			// The last list entry is treated as the start date, so the list needs at least one
			// entry; an empty list makes get(-1) throw.
			String fromDay = getString(R.string.start_date) + reportInfo.userscore.get(size - 1).data + ")";
			fromDaysText.setText(fromDay);

			LinkedHashMap<String, Float> data = new LinkedHashMap<String, Float>();
			// The walk runs from the last entry to the first, so the chart's insertion order is
			// the reverse of the list. A repeated date keeps its first position but takes the
			// later score.
			for (int i = size - 1; i >= 0; i--) {
				LearnReportInfo.UserScore one = reportInfo.userscore.get(i);
				data.put(one.data, one.score);
			}
			lineChart.setData(data);
		}
		sumRightText.setText(getString(R.string.right_percent) + reportInfo.cumurightPer);
		sumTimeText.setText(getString(R.string.sum_time) + ToastUtil.formatTime(reportInfo.learningTime));
		StringBuffer format = new StringBuffer();
		format.append(getString(R.string.avg_sin));
		// Above 60 seconds the value splits into minutes and seconds. For 125.5, the cast gives
		// 125, 125/60 = 2 minutes, and 125.5 - 120 = 5.5 shows as "5.50" seconds.
		if (reportInfo.radiAvgSpendTime > 60) {
			format.append((int) reportInfo.radiAvgSpendTime / 60);
			format.append(getString(R.string.minit));

			format.append(new DecimalFormat("####0.00").format(reportInfo.radiAvgSpendTime - ((int) reportInfo.radiAvgSpendTime / 60) * 60));
			format.append(getString(R.string.second));
		} else {
			// Up to and including 60 the raw value is appended as-is, so exactly 60 shows as
			// seconds without the two-decimal format.
			format.append(reportInfo.radiAvgSpendTime);
			format.append(getString(R.string.second));
		}

		sinAvgText.setText(format.toString());

		format = new StringBuffer();
		format.append(getString(R.string.avg_mul));
		// The same minutes-and-seconds split is applied to the multiple-choice average.
		if (reportInfo.multiAvgSpendTime > 60) {
			format.append((int) reportInfo.multiAvgSpendTime / 60);
			format.append(getString(R.string.minit));
			format.append(new DecimalFormat("####0.00")
					.format(reportInfo.multiAvgSpendTime - ((int) reportInfo.multiAvgSpendTime / 60) * 60));
			format.append(getString(R.string.second));
		} else {
			format.append(reportInfo.multiAvgSpendTime);
			format.append(getString(R.string.second));
		}
		mulAvgText.setText(format.toString());

		format = new StringBuffer();
		format.append(getString(R.string.avg_jug));
		// The same split is applied to the judgment-question average.
		if (reportInfo.judgAvgSpendTime > 60) {
			format.append((int) reportInfo.judgAvgSpendTime / 60);
			format.append(getString(R.string.minit));
			format.append(new DecimalFormat("####0.00")
					.format(reportInfo.judgAvgSpendTime - ((int) reportInfo.judgAvgSpendTime / 60) * 60));
			format.append(getString(R.string.second));
		} else {
			format.append(reportInfo.judgAvgSpendTime);
			format.append(getString(R.string.second));
		}
		judgAvgText.setText(format.toString());
		// For the cached render this runs before initViews calls showLoading, so it does not end
		// the network loading state.
		hideLoading();
	}

	private void requestHonor(Float score) {
		// Offline, the honor request is skipped and the honor views keep whatever they showed
		// before.
		if (NetworkUtils.isNetworkAvailable(context)) {
			HonorTask honorTask = new HonorTask(this, new HonorCallback(this, score));
			honorTask.execute(null);
		}
	}

	@Override
	protected void initListeners() {
		rankImage.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	protected void cleanUp() {
	}

	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
			overridePendingTransition(R.anim.push_from_top_in,
					R.anim.push_top_to_bottom);
		}
	}

	@Override
	protected void initLogic() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rank:
			// Opens HonorInfoFragment in the root container; onBackPressed pops any back stack
			// entry before finishing.
			switchFragment(null, R.id.root, HonorInfoFragment.class.getName(), null, true, true);
			break;
		case R.id.ib_close:
			finish();
			overridePendingTransition(R.anim.push_from_top_in,
					R.anim.push_top_to_bottom);
			break;
		}
		// super.onClick runs after either case, including after finish has been called.
		super.onClick(v);
	}
}
