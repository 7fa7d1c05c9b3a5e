/*
 * Shows an About screen with a title bar and the app's version name. The version is read from the
 * package manager while the views are set up. Tapping the left title icon closes the screen.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;

public class AboutActivity extends AppBaseActivity {
    private TextView versionInfoView;
    private TextView titleView;
    private ImageView titleLeftIcon;

    @Override
    protected void initLayout() {
        // The base hook is called first, then this screen's layout is set. Every later
        // findViewById depends on this layout.
        super.initLayout();
        setContentView(R.layout.activity_setting_about);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(R.id.public_title);
        titleLeftIcon = (ImageView) findViewById(R.id.public_title_left);
        // setupTitle uses the two title views, so they must be found before it runs.
        setupTitle();
        versionInfoView = (TextView) findViewById(R.id.version_info);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The versionName is put into the format string resource. For example, a version "3.1"
            // fills the resource's placeholder.
            versionInfoView.setText(String.format(getResources().getString(R.string.version_info), packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version text keeps its layout default and only a
            // stack trace is printed.
            e.printStackTrace();
        }
    }

    private void setupTitle() {
        titleView.setText("关于");
        titleView.setVisibility(View.VISIBLE);
        titleLeftIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The activity itself is the click listener, so clicks reach onClick below.
        titleLeftIcon.setOnClickListener(this);
    }

    @Override
    protected void initLogic() {
        super.initLogic();
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first. Then the id is checked, and only the left title icon closes
        // the activity.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.public_title_left:
                finish();
                break;
        }
    }
}
