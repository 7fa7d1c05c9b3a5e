/*
 * Handles the major-and-subject request for ChooseCourseActivity and dismisses the progress dialog
 * first in every case. A non-null result marks the cached request as updated, reloads the
 * activity's groups and refreshes the popup lists when groups exist. A null result or a failure
 * shows the network-fault toast.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.chinaacc.exam.bank.app.request.MajorRequest;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.cache.RequestCache;

import java.util.List;

class MajorSubjectCallback implements MajorRequest.MajorCallback {

    final ChooseCourseActivity activity;

    MajorSubjectCallback(ChooseCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<MajorEntity> entities) {
        activity.dismissProgressDialog();
        if (entities != null) {
            // 标记
            RequestCache.markUpdated("/mobile/qzbank/version2.0/getMajorAndSubject.shtm");
            activity.reloadGroups();
            // This guard skips refreshPopupLists when reloadGroups leaves the groups null or
            // empty.
            if (activity.groups != null && activity.groups.size() > 0) {
                activity.refreshPopupLists();
            }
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
