/*
 * Loads knowledge points into ChooseCourseActivity. A non-empty list replaces activity.sections,
 * redraws the chapter list so ChooseCourseChildClickListener indexes the new sections, and marks
 * the cached request as updated. An empty list or a failure shows the network-fault toast, and the
 * progress dialog is dismissed in all cases.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.entity.PointBean;
import com.obdera.chinaacc.exam.bank.app.request.PointRequest;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.cache.RequestCache;

import java.util.List;

class PointListCallback implements PointRequest.PointCallback {

    final ChooseCourseActivity activity;

    PointListCallback(ChooseCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<PointBean> pointList) {
        activity.dismissProgressDialog();
        // isEmpty is called on pointList directly, so a null list throws. An empty list leaves the
        // previous sections in place.
        if (!pointList.isEmpty()) {
            activity.sections = pointList;
            activity.refreshChapterList();
            // This key is the path followed by session id and course id, whereas the chapter-list
            // key uses user id. Readers of this entry must build it in the same order.
            RequestCache.markUpdated("/mobile/qzbank/version2.0/getPointList.shtm"
                    + AppPreferences.getInstance().getSessionId() + PageExtra.getCourseId());
        } else {
            ToastUtil.showToast(activity.context,
                    R.drawable.tips_warning, R.string.please_online_fault);
        }
    }

    @Override
    public void onFailure() {
        activity.dismissProgressDialog();
        ToastUtil.showToast(activity.context,
                R.drawable.tips_warning, R.string.please_online_fault);
    }

}
