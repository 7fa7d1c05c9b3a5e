/*
 * Queries HonorManager for the current user's and subject's "error_ques" chapters. It then posts
 * WrongChaptersUpdater to the activity's UI thread, where the list is applied and the loading view
 * hidden. Unlike the collect loader, it does not resume downloads.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.ChapterInfo;

import java.util.List;

class LoadWrongChaptersRunnable implements Runnable {
    LoadWrongChaptersRunnable(WrongFragment fragment) {
        this.fragment = fragment;
    }

    final WrongFragment fragment;

    @Override
    public void run() {
        List<ChapterInfo> chapters = HonorManager.getInstance().queryChapters(
                AppPreferences.getInstance().getUserId(),
                AppPreferences.getInstance().getSubjectId(), "error_ques");
        fragment.activity.runOnUiThread(new WrongChaptersUpdater(this, chapters));
    }
}
