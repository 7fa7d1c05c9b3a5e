/*
 * Builds the download screen on the UI thread after DownloadLoadRunnable has loaded the courses.
 * It replaces the loading view with the activity_download layout, sets up the title bar, and
 * connects a CoursePagerAdapter over the courses to the ViewPager and tab indicator. The view
 * fields it finds are stored back into DownloadActivity, so other activity code can use them only
 * after this runs. The activity itself handles page changes and back clicks.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.widget.indicator.TabPageIndicator;

class DownloadSetupRunnable implements Runnable {
    final DownloadLoadRunnable loader;

    DownloadSetupRunnable(DownloadLoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        this.loader.activity.hideLoading();
        // The layout must be set before every findViewById below, because they look up views in
        // this layout.
        this.loader.activity.setContentView(R.layout.activity_download);
        this.loader.activity.showDownloadHint();
        this.loader.activity.backButton = (ImageView) this.loader.activity.findViewById(R.id.public_title_left);
        this.loader.activity.backButton.setVisibility(View.VISIBLE);
        this.loader.activity.titleText = (TextView) this.loader.activity.findViewById(R.id.public_title);
        this.loader.activity.titleText.setVisibility(View.VISIBLE);
        this.loader.activity.titleText.setText(this.loader.activity.getString(R.string.off_down));
        this.loader.activity.tabIndicator = (TabPageIndicator) this.loader.activity.findViewById(R.id.indicator);
        this.loader.activity.viewPager = (ViewPager) this.loader.activity.findViewById(R.id.pager);
        // CoursePagerAdapter is an inner class of DownloadActivity, hence the activity.new form;
        // it receives the course list loaded in the background step.
        DownloadActivity.CoursePagerAdapter adapter = this.loader.activity.new CoursePagerAdapter(this.loader.activity.getSupportFragmentManager(), this.loader.activity.courses);
        this.loader.activity.viewPager.setAdapter(adapter);
        // The adapter is set first so the indicator has pages to build its tabs from.
        this.loader.activity.tabIndicator.setViewPager(this.loader.activity.viewPager);
        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not destroyed while the user switches tabs.
        this.loader.activity.viewPager.setOffscreenPageLimit(3);
        this.loader.activity.viewPager.setCurrentItem(0);
        // Page changes reach the activity through the indicator rather than directly from the
        // pager.
        this.loader.activity.tabIndicator.setOnPageChangeListener(this.loader.activity);
        this.loader.activity.backButton.setOnClickListener(this.loader.activity);
        // Focus that came before the courses refreshed nothing: it is handled again once the pager
        // has laid out its first page.
        if (this.loader.activity.hasWindowFocus()) {
            // When the window has no focus, nothing is posted; the system's own focus change call
            // covers that case later.
            this.loader.activity.viewPager.post(new Runnable() {
                @Override
                public void run() {
                    loader.activity.onWindowFocusChanged(true);
                }
            });
        }
    }
}
