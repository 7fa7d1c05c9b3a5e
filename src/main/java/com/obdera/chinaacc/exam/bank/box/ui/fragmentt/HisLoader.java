/*
 * Reads the local history records for the current user and subject, then hands the list to a
 * HisAdapterUpdater on the UI thread. The updater handles a null or empty list.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.HisInfo;

import java.util.List;

class HisLoader implements Runnable {
    final HisFragment fragment;

    HisLoader(HisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<HisInfo> list = HonorManager.getInstance().getHistory(
                AppPreferences.getInstance().getUserId(), AppPreferences.getInstance().getSubjectId());

        fragment.activity.runOnUiThread(new HisAdapterUpdater(this, list));
    }
}
