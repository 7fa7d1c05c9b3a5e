/*
 * Loads a list of PointMastInfo through loader 200 and then either closes the screen or passes the
 * data to a worker thread. A null or empty result shows a toast, sends message 0 to the
 * MasterHandler built in initData, and finishes. Otherwise the three point lists are recreated and
 * a PointClassifyThread is started with this activity and the loaded list. The nested
 * MasterPagerAdapter takes its page count and titles from the master_names string array and gets
 * each page from MasterFragmentFactory, whose static cache is cleared in cleanUp. Back and the
 * left title button finish with a slide animation, while the right title button opens
 * SearchActivity.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;
import com.obdera.chinaacc.exam.bank.box.task.pointmast.PointMastLoader;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.MasterFragmentFactory;
import com.obdera.chinaacc.exam.bank.widget.indicator.TabPageIndicator;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MasterActivity extends MyBaseActivity implements LoaderManager.LoaderCallbacks<List<PointMastInfo>>, ViewPager.OnPageChangeListener {

    /**
     * These three lists are recreated empty on each non-empty load before PointClassifyThread
     * starts, so earlier results are not carried over; they stay null when the load returns
     * nothing.
     */
    ArrayList<PointMastInfo> unmasteredPoints;
    ArrayList<PointMastInfo> basicPoints;
    ArrayList<PointMastInfo> masteredPoints;

    ImageView titleLeftIcon;
    ImageView titleRightIcon;
    TextView titleText;

    TabPageIndicator tabIndicator;
    ViewPager viewPager;
    MasterPagerAdapter pagerAdapter;
    Handler handler;

    @Override
    protected void initLayout() {
        // Loader id 200 uses this activity as its callbacks; onCreateLoader ignores the id and
        // args and always returns a new PointMastLoader.
        getSupportLoaderManager().initLoader(200, null, this);
    }

    @Override
    protected void cleanUp() {
        // fragmentCache is a static field of the factory, so it outlives this activity unless it
        // is cleared here.
        MasterFragmentFactory.fragmentCache.clear();
    }

    @Override
    protected void initData() {
        // onLoadFinished sends to this handler, so it relies on initData having run before the
        // load delivers its result.
        this.handler = new MasterHandler(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initLogic() {
        showLoading();
    }

    @Override
    public Loader<List<PointMastInfo>> onCreateLoader(int id, Bundle args) {
        return new PointMastLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<PointMastInfo>> loader, List<PointMastInfo> pointMastInfos) {
        if (pointMastInfos == null || pointMastInfos.size() == 0) {
            ToastUtils.showToast(context, "暂无掌握度信息");
            // Both a null list and an empty list take this branch, and message 0 is sent before
            // finish() closes the screen.
            this.handler.sendEmptyMessage(0);
            finish();
        } else {
            unmasteredPoints = new ArrayList<PointMastInfo>();
            basicPoints = new ArrayList<PointMastInfo>();
            masteredPoints = new ArrayList<PointMastInfo>();
            new PointClassifyThread(this, pointMastInfos).start();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<PointMastInfo>> loader) {

    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition applies to the transition started by the preceding finish(),
        // so the two calls must stay in this order.
        finish();
        overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
                break;
            case R.id.public_title_right:
                startActivity(new Intent(context, SearchActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class MasterPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;

        /**
         * The tab titles and the page count both come from this array, so every position below getCount()
         * has a title in getPageTitle().
         */
        private final String[] masterNames = MasterActivity.this.getResources().getStringArray(R.array.master_names);

        public MasterPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public int getItemPosition(Object object) {//不使用缓存
            // Returning POSITION_NONE makes ViewPager treat every page as gone after
            // notifyDataSetChanged and instantiate it again; FragmentPagerAdapter's
            // instantiateItem still reattaches a fragment the FragmentManager already holds and
            // only calls getItem when it has none.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return masterNames[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int i) {
            Logger.log("checkFragment", "位置" + i);
            return MasterFragmentFactory.getMasterFragment(i);
        }

        @Override
        public int getCount() {
            return masterNames.length;
        }
    }

}
