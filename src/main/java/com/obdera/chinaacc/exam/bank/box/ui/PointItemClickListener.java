/*
 * Binds one search result point to a click handler that passes that point's ID with the from_point
 * source to the activity.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.view.View;

import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;

/**
 * Opens the question screen for a tapped point.
 */
class PointItemClickListener implements View.OnClickListener {
    final SearchActivity.MasterStatusAdapter adapter;
    final PointMastInfo info;

    PointItemClickListener(SearchActivity.MasterStatusAdapter adapter, PointMastInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The point is captured when the row is bound, so a click opens that point even if
        // masterPoints changes later.
        this.adapter.activity.openQuestionActivity("from_point", this.info.pointID);
    }
}
