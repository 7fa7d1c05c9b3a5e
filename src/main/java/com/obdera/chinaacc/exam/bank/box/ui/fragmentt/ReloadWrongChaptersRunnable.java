/*
 * Re-reads the current user's and subject's "error_ques" chapters from HonorManager and posts them
 * to the activity's UI thread through ReloadWrongChaptersUpdater. It runs the same query as the
 * first load, but its updater leaves the loading view alone.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.ChapterInfo;

import java.util.List;

class ReloadWrongChaptersRunnable implements Runnable {
    ReloadWrongChaptersRunnable(WrongFragment fragment) {
        this.fragment = fragment;
    }

    final WrongFragment fragment;

    @Override
    public void run() {
        List<ChapterInfo> chapters = HonorManager.getInstance().queryChapters(
                AppPreferences.getInstance().getUserId(),
                AppPreferences.getInstance().getSubjectId(), "error_ques");
        fragment.activity.runOnUiThread(new ReloadWrongChaptersUpdater(this, chapters));

    }
}
