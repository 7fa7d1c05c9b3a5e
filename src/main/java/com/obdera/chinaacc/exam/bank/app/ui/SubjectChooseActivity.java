/*
 * Shows the subjects of the last chosen major as tabs over a ViewPager, one fragment per subject,
 * and saves the selected subject id in AppPreferences as the user switches tabs. initViews depends
 * on initData having run first, because it reads lastMajorId and fills fragments. The left title
 * button opens settings, the right opens ExamBoxActivity, and the back key asks for exit
 * confirmation. SubjectFragmentRegistry is cleared both when data is set up and when the activity
 * is destroyed.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.adapter.SubjectPagerAdapter;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.db.ExamDataHelper;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.chinaacc.exam.bank.app.fragment.SubjectFragmentRegistry;
import com.obdera.chinaacc.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.chinaacc.exam.bank.box.ui.MyBaseActivity;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.chinaacc.exam.bank.widget.indicator.TabPageIndicator;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学科选择界面
 */
public class SubjectChooseActivity extends MyBaseActivity implements
		ViewPager.OnPageChangeListener {

	private String TAG = "SubjectChooseActivity";
	private ImageView leftButton;

	private ImageView rightButton;

	private TextView titleView;
	private TabPageIndicator indicator;
	private ViewPager viewPager;
	private SubjectPagerAdapter adapter;

	/**
	 * Subjects loaded for lastMajorId; list indexes match pager positions, which onPageSelected
	 * relies on.
	 */
	private List<MajorEntity> subjects;
	/**
	 * Holds the pages created by initPager; the adapter is built from subjects, not from this
	 * list.
	 */
	private List<Fragment> fragments;
	/**
	 * Major id saved earlier in preferences; it decides which subjects load.
	 */
	private String lastMajorId;

	@Override
	protected void initData() {
		// Clearing first makes getOrCreate build fresh fragments for this activity instead of
		// returning ones left from a previous instance.
		SubjectFragmentRegistry.clear();
		// The list must exist before initViews calls initPager, which clears and fills it.
		fragments = new ArrayList<Fragment>();
		lastMajorId = AppPreferences.getInstance().getLastMajorId();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_subject_choose);
		initBar();

		Logger.info(TAG, "lastMajorID = " + lastMajorId);

		// Loaded before initPager and the adapter, which both read subjects; initPager calls
		// subjects.size() with no null check, so loadSubjects must return a list here.
		subjects = ExamDataHelper.getInstance().loadSubjects(lastMajorId);

		initPager();

		rightButton = (ImageView) findViewById(R.id.public_title_right);
		rightButton.setImageResource(R.drawable.menu);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		// The left button already got its image and click listener in initBar; here it is only
		// made visible.
		leftButton = (ImageView) findViewById(R.id.public_title_left);
		leftButton.setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.public_title);

		// The school name from preferences is the title when it is set; otherwise a fixed title
		// text is shown.
		if (!StringUtils.isEmpty(AppPreferences.getInstance().getSchoolName())) {
			titleView.setText(AppPreferences.getInstance().getSchoolName());
		} else {
			titleView.setText("初级会计资格考试辅导");
		}
		titleView.setVisibility(View.VISIBLE);

		indicator = (TabPageIndicator) findViewById(R.id.subjcet_indicator);

		viewPager = (ViewPager) findViewById(R.id.subject_pager);

		adapter = new SubjectPagerAdapter(getSupportFragmentManager(), subjects,
				getApplicationContext());

		viewPager.setAdapter(adapter);
		// Keeps up to 3 pages attached on each side of the current one, so a subject fragment is
		// not rebuilt when the user moves a few tabs away.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0);

		// With no subjects the tab strip is hidden and never bound; otherwise setViewPager links
		// tabs to pages.
		if (subjects == null || subjects.size() == 0) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setViewPager(viewPager);
		}

		// The first subject is saved here because the pager starts at item 0 and the listener
		// attached below is not told about the starting page.
		if (subjects != null && subjects.size() != 0) {
			AppPreferences.getInstance().saveSubjectId(subjects.get(0).getSubjectId());
		}

		// Page changes are observed through the indicator rather than directly on the ViewPager.
		indicator.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// position indexes subjects in pager order, e.g. selecting the second tab saves the id of
		// subjects.get(1); the log below reads the value back from preferences.
		AppPreferences.getInstance().saveSubjectId(subjects.get(position).getSubjectId());
		Logger.info(TAG, "读取当前sp中保存的subjectID = "
				+ AppPreferences.getInstance().getSubjectId());

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the registry's fragments after the base teardown, so the next instance starts
		// with an empty registry.
		SubjectFragmentRegistry.clear();
	}

	@Override
	public void onBackPressed() {
		// subjects is emptied before finishing; the custom transition is applied after finish so
		// it replaces the default exit animation.
		subjects.clear();
		this.finish();
		overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
	}

	@Override
	public void onClick(View view) {
		// Base-class click handling runs first, then the title buttons are dispatched by view id.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.public_title_left:
			// The left title button, given this listener in initBar, opens settings.
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.public_title_right:
			Logger.info(TAG, "读取当前sp中保存的subjectID = "
					+ AppPreferences.getInstance().getSubjectId());
			// The right title button opens ExamBoxActivity with a slide-in animation applied right
			// after startActivity.
			startActivity(new Intent(this, ExamBoxActivity.class));
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the exit dialog and consumes the event only when the base handling
		// returns false; all other keys take the default onKeyDown path.
		boolean result = super.onKeyUp(keyCode, event);
		// 按下返回键时弹出退出确认框
		if (keyCode == KeyEvent.KEYCODE_BACK && !result) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 标题栏：左侧按钮进入设置
	 */
	private void initBar() {
		// This is the same view as leftButton in initViews; its listener routes taps to this
		// activity's onClick.
		ImageView settingButton = (ImageView) findViewById(R.id.public_title_left);
		settingButton.setImageResource(R.drawable.setting);
		settingButton.setOnClickListener(this);
	}

	/**
	 * 每个学科一页：页面按位置登记在 SubjectFragmentRegistry，SubjectPagerAdapter 从那里取
	 */
	private void initPager() {
		// Clearing first keeps exactly one fragment per subject if initPager runs again;
		// getOrCreate is keyed by position and subject id.
		fragments.clear();
		for (int i = 0; i < subjects.size(); i++) {
			fragments.add(SubjectFragmentRegistry.getOrCreate(i, subjects.get(i).getSubjectId()));
		}
	}

	private void showExitDialog() {
		ExamBaseDialogFragment exitDialog = new ExamBaseDialogFragment();
		exitDialog.setTitle("提示", 0);
		exitDialog.setContent("是否关闭应用程序？", 0);
		exitDialog.setLeftButton("确定", 0);
		exitDialog.setRightButton("取消", 0);
		// SubjectChooseDialogListener receives the 确定 (left) and 取消 (right) button choices for
		// this activity.
		exitDialog.setListener(new SubjectChooseDialogListener(this));
		// The dialog is added under the tag "startExamDialog" in the support fragment manager.
		exitDialog.show(getSupportFragmentManager(), "startExamDialog");

	}
}
