/*
 * Passes the box request's two outcomes to the fragment: success hands the loaded bean to
 * onBoxLoaded, and failure calls onLoadFailed. It does no other work.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.entity.BoxBean;
import com.obdera.chinaacc.exam.bank.box.task.BoxRequest;

class BoxTaskCallback implements BoxRequest.BoxRequestCallback {
    final ExamBoxFragment fragment;

    BoxTaskCallback(ExamBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BoxBean bean) {
        fragment.onBoxLoaded(bean);
    }

    @Override
    public void onFailure() {
        fragment.onLoadFailed();
    }
}
