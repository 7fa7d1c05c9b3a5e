/*
 * Receives the result of a token load and then retries one of two SubjectFragment loads. The flag
 * given at construction chooses which load runs. Any other result collapses the groups and redraws
 * with a "no points" tip.
 */
package com.obdera.chinaacc.exam.bank.app.fragment;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.app.utils.TokenLoader;

class PointResultCallback implements TokenLoader.TokenListener {
    final SubjectFragment subjectFragment;
    /**
     * When true, a token success reloads points. When false, it reloads chapters.
     */
    final boolean useAlternateUrl;

    PointResultCallback(SubjectFragment fragment, boolean useAlternateUrl) {
        this.subjectFragment = fragment;
        this.useAlternateUrl = useAlternateUrl;
    }

    @Override
    public void onTokenResult(int result) {
        // Only a result of exactly 1 starts a reload. Every other value goes to the "no points"
        // branch.
        if (result == 1) {
            if (useAlternateUrl) {
                subjectFragment.loadPoints(subjectFragment.subjectId, AppPreferences.getInstance().getPointListParam(), PageExtra.getCourseId());
            } else {
                // The chapter reload gets the point parameter, not the chapter-list parameter, and
                // passes false as its last argument.
                subjectFragment.loadChapters(AppPreferences.getInstance().getPointParam(), subjectFragment.subjectId, PageExtra.getCourseId(), false);
            }
        } else {
            subjectFragment.collapseAllGroups();
            ToastUtil.showTips(subjectFragment.appContext, R.drawable.tips_warning, R.string.point_null_data);
            subjectFragment.updateAdapter();
        }
    }

    @Override
    public void onTokenError(int code, String message) {
        // A token error only shows a tip. It leaves the fragment's lists and groups untouched.
        ToastUtil.showTips(subjectFragment.appContext, R.drawable.tips_warning, R.string.please_online_fault);
    }
}
