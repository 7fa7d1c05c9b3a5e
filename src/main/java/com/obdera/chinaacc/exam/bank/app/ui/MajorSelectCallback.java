/*
 * Receives the result of the major request for MajorSelect. It always closes the progress dialog
 * first. A non-null list marks the major-and-subject endpoint as refreshed in RequestCache and,
 * when not empty, redraws the screen. A null list or a request failure shows the same warning
 * toast.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.chinaacc.exam.bank.app.request.MajorRequest;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.cache.RequestCache;

import java.util.List;

/**
 * 项目选择Callback
 */
class MajorSelectCallback implements MajorRequest.MajorCallback {

    final MajorSelect activity;

    MajorSelectCallback(MajorSelect select) {
        this.activity = select;
    }

    @Override
    public void onSuccess(List<MajorEntity> majorEntities) {
        activity.dismissProgressDialog();
        if (majorEntities != null) {
            RequestCache.markUpdated("/mobile/qzbank/version2.0/getMajorAndSubject.shtm");
            if (majorEntities.size() > 0) {
                // The screen is filled from loadLocalMajors rather than the passed list. An empty
                // list still marks the cache updated but leaves the screen unchanged.
                activity.showMajors(activity.loadLocalMajors());
            }
        } else {
            ToastUtil.showToast(activity.context, R.drawable.tips_warning, R.string.please_online_fault);
        }
    }

    @Override
    public void onFailure() {
        activity.dismissProgressDialog();
        ToastUtil.showToast(activity.context, R.drawable.tips_warning, R.string.please_online_fault);
    }
}
