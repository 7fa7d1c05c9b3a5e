/*
 * Builds the mastery screen on the UI thread after PointClassifyThread has split the points into
 * three lists. Each list is put into a Bundle as a Serializable argument for one of three
 * fragments from MasterFragmentFactory, indexes 0 to 2; then the master layout is set and the
 * pager, tab indicator and title bar are wired. The title search icon is shown only when a network
 * is available, and the activity handles clicks and page changes.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.MasterFragmentFactory;
import com.obdera.chinaacc.exam.bank.widget.indicator.TabPageIndicator;
import com.obdera.frame.util.NetworkUtils;

class MasterSetupRunnable implements Runnable {
    final PointClassifyThread parent;

    MasterSetupRunnable(PointClassifyThread parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Each list goes under its own key (no, base, well), and the receiving fragment must read
        // it back with that same key.
        Bundle none = new Bundle();
        none.putSerializable("no", parent.activity.unmasteredPoints);
        Bundle base = new Bundle();
        base.putSerializable("base", parent.activity.basicPoints);
        Bundle well = new Bundle();
        well.putSerializable("well", parent.activity.masteredPoints);
        // Index 0 takes the points of degree -1, index 1 those of degree 0 and index 2 those of
        // degree 1, following the split in PointClassifyThread.
        MasterFragmentFactory.getMasterFragment(0).setArguments(none);
        MasterFragmentFactory.getMasterFragment(1).setArguments(base);
        MasterFragmentFactory.getMasterFragment(2).setArguments(well);
        // The layout must be set before the findViewById calls below.
        parent.activity.setContentView(R.layout.fragment_master);
        parent.activity.titleLeftIcon = (ImageView) parent.activity.findViewById(R.id.public_title_left);
        parent.activity.titleRightIcon = (ImageView) parent.activity.findViewById(R.id.public_title_right);
        parent.activity.titleRightIcon.setImageResource(R.drawable.search_light);
        // The network is checked only once, here, so the search icon does not appear or hide later
        // when connectivity changes.
        if (NetworkUtils.isNetworkAvailable(parent.activity.context)) {
            parent.activity.titleRightIcon.setVisibility(View.VISIBLE);
        } else {
            parent.activity.titleRightIcon.setVisibility(View.GONE);
        }
        parent.activity.titleText = (TextView) parent.activity.findViewById(R.id.public_title);
        parent.activity.titleText.setText(parent.activity.getString(R.string.master));
        parent.activity.viewPager = (ViewPager) parent.activity.findViewById(R.id.pager);
        parent.activity.tabIndicator = (TabPageIndicator) parent.activity.findViewById(R.id.indicator);
        // MasterPagerAdapter is an inner class of MasterActivity and is kept in pagerAdapter for
        // later use by the activity.
        parent.activity.pagerAdapter = parent.activity.new MasterPagerAdapter(parent.activity.getSupportFragmentManager());
        parent.activity.viewPager.setAdapter(parent.activity.pagerAdapter);
        parent.activity.hideLoading();
        // The indicator is bound after setAdapter so it has pages to show tabs for.
        parent.activity.tabIndicator.setViewPager(parent.activity.viewPager);
        parent.activity.titleLeftIcon.setOnClickListener(parent.activity);
        parent.activity.titleRightIcon.setOnClickListener(parent.activity);
        parent.activity.tabIndicator.setOnPageChangeListener(parent.activity);
    }
}
