/*
 * Shows the guide layout and hands clicks on its root view to GuideClickListener, which receives
 * this activity; findViewById in initViews only finds guide_root once initLayout has set the
 * content view.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.view.View;

import com.obdera.chinaacc.exam.bank.R;

/**
 * 安装或升级后第一次启动时的引导页，点击任意处进入考试类别选择。
 */
public class GuideActivity extends AppBaseActivity {

	private View guideView;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void initViews() {
		guideView = findViewById(R.id.guide_root);
	}

	@Override
	protected void initListeners() {
		guideView.setOnClickListener(new GuideClickListener(this));
	}
}
