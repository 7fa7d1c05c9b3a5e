/*
 * Activity that puts an ExamBoxFragment into the root container of a blank layout. It keeps a
 * FavErrorReceiver, implemented by FavErrorCallback, registered from initLayout until cleanUp.
 * Back pops the fragment back stack first and finishes with a slide animation only when the stack
 * is empty.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.view.View;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.task.FavErrorReceiver;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.ExamBoxFragment;

public class ExamBoxActivity extends MyBaseActivity {

	public static int requestCode = 8209;
	
	ExamBoxFragment examBoxFragment;
	private FavErrorReceiver favErrorReceiver = new FavErrorCallback(this);

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_blank);
		examBoxFragment = new ExamBoxFragment();
		// The fragment is tagged with its class name so it can be looked up by tag later.
		getSupportFragmentManager().beginTransaction().replace(R.id.root, examBoxFragment, ExamBoxFragment.class.getName()).commit();
		// Registration here pairs with the unregister in cleanUp, so the receiver lives as long as
		// the activity's set-up state.
		favErrorReceiver.register(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initLogic() {

	}

	@Override
	protected void cleanUp() {
		favErrorReceiver.unregister(this);
	}

	@Override
	public void onBackPressed() {
		// Fragments pushed onto the back stack are closed one per back press before the activity
		// itself closes.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
			overridePendingTransition(R.anim.trans_to_left,R.anim.trans_to_right);
		}
	}

}
