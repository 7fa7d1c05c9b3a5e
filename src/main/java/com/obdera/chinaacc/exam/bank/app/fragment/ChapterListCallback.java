/*
 * Handles the reply to a chapter list request for a SubjectFragment by writing straight into that
 * fragment's fields. On success it ends the list view's loading state, hides the progress
 * indicator and stores the new chapters. A non-empty list also drops loaded points, collapses all
 * groups, redraws and marks the cached request as updated. An empty list only shows a warning and
 * redraws. A failure ends loading as unsuccessful and shows a connection tip.
 */
package com.obdera.chinaacc.exam.bank.app.fragment;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.entity.ChapterEntity;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.ChapterListRequest;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.cache.RequestCache;

import java.util.ArrayList;
import java.util.List;

class ChapterListCallback implements ChapterListRequest.ChapterListCallback {
    final SubjectFragment subjectFragment;

    ChapterListCallback(SubjectFragment fragment) {
        this.subjectFragment = fragment;
    }

    @Override
    public void onSuccess(List<ChapterEntity> list) {
        // Loading is reported finished before any list is checked, so the view leaves its loading
        // state even when the result is empty.
        subjectFragment.chapterListView.onLoadFinished(true);
        subjectFragment.dismissProgress();
        if (subjectFragment.chapterList != null) {
            if (list.isEmpty()) {
                // An empty result is still stored and shown, which leaves the list blank. The
                // point list and the cache mark are left as they were.
                ToastUtil.showTips(subjectFragment.appContext, R.drawable.tips_warning, R.string.chapter_null_data);
                subjectFragment.chapterList = list;
                subjectFragment.updateAdapter();
            } else {
                subjectFragment.chapterList = list;
                subjectFragment.pointList.clear();
                // Points belong to the previous chapter groups, so they are cleared and the groups
                // collapsed before the adapter redraws.
                subjectFragment.collapseAllGroups();
                subjectFragment.updateAdapter();
                // The cache key joins the path, the chapter parameter and the course id with no
                // separator, for example path + "p" + "12". It must be built the same way wherever
                // this request is cached.
                RequestCache.markUpdated("/mobile/qzbank/version2.0/getChapterList.shtm" + AppPreferences.getInstance().getChapterListParam() + PageExtra.getCourseId());
            }
        } else {
            subjectFragment.chapterList = new ArrayList<>();
            if (list.isEmpty()) {
                ToastUtil.showTips(subjectFragment.appContext, R.drawable.tips_warning, R.string.chapter_null_data);
                subjectFragment.chapterList = list;
                subjectFragment.updateAdapter();
            } else {
                subjectFragment.chapterList = list;
                subjectFragment.pointList.clear();
                subjectFragment.collapseAllGroups();
                subjectFragment.updateAdapter();
                RequestCache.markUpdated("/mobile/qzbank/version2.0/getChapterList.shtm" + AppPreferences.getInstance().getChapterListParam() + PageExtra.getCourseId());
            }
        }
    }

    @Override
    public void onFailure() {
        subjectFragment.chapterListView.onLoadFinished(false);
        subjectFragment.dismissProgress();
        ToastUtil.showTips(subjectFragment.appContext, R.drawable.tips_warning, R.string.please_online_fault);
    }
}
