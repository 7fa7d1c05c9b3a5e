/*
 * Activity that lists downloadable material per course major across pager tabs. onCreate registers
 * a download receiver, and initViews shows a loading indicator, resets the shared DownloadManager
 * and queues DownloadLoadRunnable. Pages come from the static FragmentCache, keyed by position and
 * major id. Selecting a page, or the first window focus once courses are present, calls
 * checkUpdate on that page's fragment. A one-time hint overlay controlled by the "downloadhint"
 * preference covers the window until tapped or dismissed with back. Both exit paths unregister the
 * receiver and clear courses, and onDestroy empties FragmentCache.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.task.download.AbstractReceiver;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.DownloadFragment;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.FragmentCache;
import com.obdera.chinaacc.exam.bank.widget.indicator.TabPageIndicator;

import java.util.List;

/**
 * 下载 主activity
 * 
 */
public class DownloadActivity extends MyBaseActivity implements ViewPager.OnPageChangeListener {
	
	FrameLayout rootLayout;
	View hintView;
	/**
	 * Tracks the selected pager position, written by onPageSelected.
	 */
	int currentPage;
	/**
	 * The loaded course list; one pager page and one cached DownloadFragment per entry.
	 */
	List<MajorEntity> courses;
	ImageView backButton;
	TextView titleText;

	/**
	 * The receiver is registered in onCreate. Both exit paths unregister it and set it to null
	 * before finish; onDestroy unregisters it when neither ran (rotation, the system).
	 */
	private AbstractReceiver receiver = new DownloadReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver.register(this);
	}

	@Override
	protected void initLayout() {
	}

	@Override
	protected void initData() {

	}

	TabPageIndicator tabIndicator;
	ViewPager viewPager;

	@Override
	protected void initViews() {
		// The loading indicator shows before the background load is queued on DownloadManager.
		showLoading();

		// The shared manager is reset each time before a new load is queued on it.
		DownloadManager.getInstance().reset();

		DownloadManager.getInstance().execute(new DownloadLoadRunnable(this));
	}

	boolean firstFocus = true;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Refresh the first page once, when the window first has focus with the courses loaded;
		// focus that comes before them is handled again by DownloadSetupRunnable.
		if(firstFocus && courses != null && courses.size() > 0){
			DownloadFragment frg = FragmentCache.getOrCreateFragment(0, courses.get(0).getMajorId());
			frg.checkUpdate();
			// Flipping the flag to false makes sure later focus changes never repeat this check.
			firstFocus = !firstFocus;
		}
	}

	final void showDownloadHint() {
		// The preference defaults to true, so the hint appears on first use. It is set to false
		// right after the view is added, so it shows at most once across launches.
		if (AppPreferences.getInstance().getBoolean("downloadhint", true)) {
			rootLayout = (FrameLayout) getWindow().getDecorView();
			hintView = View.inflate(this, R.layout.view_download_ts, null);
			hintView.setOnClickListener(new RemoveViewClickListener(this));
			// Both sizes are MATCH_PARENT, so the hint covers the whole decor view
			// and takes the tap that removes it.
			rootLayout.addView(hintView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			AppPreferences.getInstance().putBoolean("downloadhint", false);
		}
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initLogic() {

	}

	@Override
	protected void cleanUp() {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int page) {
		this.currentPage = page;
		// Uses getFragment rather than getOrCreateFragment, so it relies on the adapter having
		// already cached the fragment for this position.
		DownloadFragment frg = FragmentCache.getFragment(this.currentPage);
		frg.checkUpdate();
	}

	/**
	 * Pager adapter with one page per course. Its titles come from the major name, and its pages
	 * come from FragmentCache.
	 */
	class CoursePagerAdapter extends FragmentPagerAdapter {
		private List<MajorEntity> courses;

		public CoursePagerAdapter(FragmentManager fm, List<MajorEntity> courses) {
			super(fm);
			this.courses = courses;
		}

		@Override
		public int getCount() {
			return courses.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = courses.get(position).getMajorName();
			title = title.replace("考试", "");
			// Both words are stripped wherever they occur, so a name such as "中级会计考试辅导" becomes
			// the tab title "中级会计".
			return title.replace("辅导", "");
		}

		@Override
		public Fragment getItem(int position) {
			return createPage(position);
		}

		public DownloadFragment createPage(int position) {
			// Caching by position and major id lets getItem, onPageSelected and
			// onWindowFocusChanged reach the same fragment instance.
			return FragmentCache.getOrCreateFragment(position, courses.get(position).getMajorId());
		}
	}

	@Override
	public void onBackPressed() {
		// With the hint showing, the first back press only removes the overlay; a later press
		// takes the exit path.
		if (hintView != null && rootLayout != null) {
			rootLayout.removeView(hintView);
			hintView = null;
			rootLayout = null;
		} else {
			// The receiver is set to null after unregistering, so onDestroy does not unregister it
			// a second time.
			if (receiver != null) {
				receiver.unregister(this);
				receiver = null;
			}
			// courses is null until the background load has finished.
			if (courses != null) {
				courses.clear();
			}
			finish();
			overridePendingTransition(R.anim.trans_to_left,R.anim.trans_to_right);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			receiver.unregister(this);
		}
		// FragmentCache is static, so clearing it stops a later launch from reusing this
		// activity's page fragments.
		FragmentCache.clearFragments();
	}

	@Override
	public void onClick(View v) {
		// Same exit steps as onBackPressed but without the hint check.
		if (receiver != null) {
			receiver.unregister(this);
			receiver = null;
		}
		if (courses != null) {
			courses.clear();
		}
		finish();
		overridePendingTransition(R.anim.trans_to_left,R.anim.trans_to_right);
	}
}
