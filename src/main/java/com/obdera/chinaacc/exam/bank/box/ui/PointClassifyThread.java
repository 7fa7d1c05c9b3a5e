package com.obdera.chinaacc.exam.bank.box.ui;

import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;

import java.util.List;

/**
 * Splits the points into the activity's three lists off the UI thread.
 */
class PointClassifyThread extends Thread {
    final MasterActivity activity;
    final List points;

    PointClassifyThread(MasterActivity activity, List points) {
        this.activity = activity;
        this.points = points;
    }

    @Override
    public void run() {
        // Sort the points by mastery degree, then build the pages on the UI thread.
        for (PointMastInfo point : (List<PointMastInfo>) this.points) {
            // Points with a degree other than "-1", "0" or "1" go into no list.
            if ("-1".equals(point.degree)) {
                activity.masteredPoints.add(point);
            } else if ("0".equals(point.degree)) {
                activity.learningPoints.add(point);
            } else if ("1".equals(point.degree)) {
                activity.unlearnedPoints.add(point);
            }
        }
        // Posted after the loop, so setup sees the complete lists.
        activity.runOnUiThread(new MasterSetupRunnable(this));
    }
}
