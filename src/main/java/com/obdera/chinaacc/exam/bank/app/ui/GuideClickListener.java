/*
 * Leaves the guide on click by starting MajorSelect and finishing GuideActivity, so back
 * navigation does not return to the guide.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.Intent;
import android.view.View;

class GuideClickListener implements View.OnClickListener {

    final GuideActivity activity;

    GuideClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, MajorSelect.class);
        activity.startActivity(intent);
        activity.finish();
    }

}
