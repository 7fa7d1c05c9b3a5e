/*
 * Handles the reply to a point list request for a SubjectFragment. A non-empty list replaces the
 * fragment's points, redraws the adapter and marks the cached request as updated. An empty list or
 * a failure hides progress and shows the same connection tip.
 */
package com.obdera.chinaacc.exam.bank.app.fragment;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.entity.PointBean;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.PointRequest;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.cache.RequestCache;

import java.util.List;

class PointListCallback implements PointRequest.PointCallback {
    final SubjectFragment subjectFragment;

    PointListCallback(SubjectFragment fragment) {
        this.subjectFragment = fragment;
    }

    @Override
    public void onSuccess(List<PointBean> list) {
        subjectFragment.dismissProgress();
        // An empty reply counts as a failure. The old point list stays in place and the cache is
        // not marked, so the old data is still shown.
        if (!list.isEmpty()) {
            subjectFragment.pointList = list;
            subjectFragment.updateAdapter();
            // This key mirrors the one used for chapters: path, then the point parameter, then the
            // course id, joined with no separator.
            RequestCache.markUpdated("/mobile/qzbank/version2.0/getPointList.shtm" + AppPreferences.getInstance().getPointListParam() + PageExtra.getCourseId());
        } else {
            ToastUtil.showTips(subjectFragment.appContext, R.drawable.tips_warning, R.string.please_online_fault);
        }
    }

    @Override
    public void onFailure() {
        subjectFragment.dismissProgress();
        ToastUtil.showTips(subjectFragment.appContext, R.drawable.tips_warning, R.string.please_online_fault);
    }
}
