package com.obdera.chinaacc.exam.bank.box.ui;

import android.view.View;

import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;

/**
 * Opens the question screen for a tapped point.
 */
class PointItemClickListener implements View.OnClickListener {
    final SearchActivity.MasterStatusAdapter holder;
    final PointMastInfo info;

    PointItemClickListener(SearchActivity.MasterStatusAdapter holder, PointMastInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // Tags the request "from_point" and passes the point's id.
        this.holder.activity.openQuestionActivity("from_point", this.info.pointID);
    }
}
