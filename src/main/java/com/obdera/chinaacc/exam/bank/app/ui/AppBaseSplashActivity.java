/*
 * Base splash activity whose setup hooks are all empty. It calls the framework's creation and
 * removes itself from the application's activity manager when destroyed.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.os.Bundle;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseSplashActivity;

public class AppBaseSplashActivity extends BaseSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removal happens after the base teardown, as in AppBaseActivity.
        super.onDestroy();
        ((BaseApplication) getApplication()).getActivityManager().removeActivity(this);
    }

    /**
     * These hooks are left empty, so subclasses supply the splash content and behaviour.
     */
    @Override
    protected void initSplash() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initLogic() {
    }
}
