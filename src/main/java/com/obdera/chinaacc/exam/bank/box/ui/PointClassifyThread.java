/*
 * Sorts a list of points into the activity's three mastery lists off the UI thread, then posts
 * MasterSetupRunnable to the UI thread to show them.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;

import java.util.List;

class PointClassifyThread extends Thread {
    final MasterActivity activity;
    final List<PointMastInfo> points;

    PointClassifyThread(MasterActivity activity, List<PointMastInfo> points) {
        this.activity = activity;
        this.points = points;
    }

    @Override
    public void run() {
        // Sort the points by mastery degree, then build the pages on the UI thread.
        for (PointMastInfo point : this.points) {
            // degree is compared as a string: -1 goes to unmasteredPoints, 0 to basicPoints and 1
            // to masteredPoints. Any other value is dropped, and calling equals on the literal
            // keeps a null degree from throwing.
            if ("-1".equals(point.degree)) {
                activity.unmasteredPoints.add(point);
            } else if ("0".equals(point.degree)) {
                activity.basicPoints.add(point);
            } else if ("1".equals(point.degree)) {
                activity.masteredPoints.add(point);
            }
        }
        // The lists are appended to without being cleared first, and all are filled before the
        // setup step is posted.
        activity.runOnUiThread(new MasterSetupRunnable(this));
    }
}
