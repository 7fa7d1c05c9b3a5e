/*
 * Applies a chapter-list result to ChooseCourseActivity and ends its pull-to-refresh and progress
 * dialog in both outcomes. onSuccess stores the received list in activity.chapters and redraws the
 * list. A non-empty list also clears the loaded point sections, collapses every group and marks
 * the cached request as updated. When the activity already held chapters, the report number for
 * the current course and user is refreshed as well. onFailure ends the refresh as failed, leaves
 * activity.chapters untouched and shows the network-fault toast.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.entity.ChapterEntity;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.request.ChapterListRequest;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.cache.RequestCache;

import java.util.ArrayList;
import java.util.List;

class ChapterListCallback implements ChapterListRequest.ChapterListCallback {

    final ChooseCourseActivity activity;

    ChapterListCallback(ChooseCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<ChapterEntity> chapters) {
        // 结束刷新
        activity.chapterList.onRefreshComplete(true);
        // 取消进度条
        activity.dismissProgressDialog();
        // The reportNumber text is set only when a previous list exists. The else branch behaves
        // like this one apart from that.
        if (activity.chapters != null) {
            activity.reportNumber.setText(AppPreferences.getInstance().getReportNumber(
                    PageExtra.getCourseId(),
                    AppPreferences.getInstance().getUserId()));
            // An empty result still replaces activity.chapters, so the list is redrawn empty. The
            // sections are kept, and the cache entry is left unmarked.
            if (chapters.isEmpty()) {
                ToastUtil.showToast(activity.context,
                        R.drawable.tips_warning, R.string.chapter_null_data);
                activity.chapters = chapters;
                activity.refreshChapterList();
            } else {
                activity.chapters = chapters;
                // Sections are cleared and groups collapsed before the redraw, so no expanded
                // group keeps showing points that were loaded for the previous chapter list.
                activity.sections.clear();
                activity.collapseAllGroups();
                activity.refreshChapterList();
                // The cache key is the endpoint path followed directly by user id and course id.
                // For example, user "12" and course "7" give ".../getChapterList.shtm127". It has
                // to be built the same way wherever this entry is looked up.
                RequestCache.markUpdated("/mobile/qzbank/version2.0/getChapterList.shtm"
                        + AppPreferences.getInstance().getUserId()
                        + PageExtra.getCourseId());
            }
        } else {
            // This empty list is replaced by the incoming list in both branches below.
            activity.chapters = new ArrayList<ChapterEntity>();
            if (chapters.isEmpty()) {
                ToastUtil.showToast(activity.context,
                        R.drawable.tips_warning, R.string.chapter_null_data);
                activity.chapters = chapters;
                activity.refreshChapterList();
            } else {
                activity.chapters = chapters;
                activity.sections.clear();
                activity.collapseAllGroups();
                activity.refreshChapterList();
                RequestCache.markUpdated("/mobile/qzbank/version2.0/getChapterList.shtm"
                        + AppPreferences.getInstance().getUserId()
                        + PageExtra.getCourseId());
            }
        }
    }

    @Override
    public void onFailure() {
        // 结束刷新
        activity.chapterList.onRefreshComplete(false);
        // 取消进度条
        activity.dismissProgressDialog();
        ToastUtil.showToast(activity.context,
                R.drawable.tips_warning, R.string.please_online_fault);
    }

}
