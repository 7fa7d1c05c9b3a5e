/*
 * Fills the learn-report honor area once the honor task succeeds. The honor is looked up locally
 * from the score given at construction, and the returned info is not read. Its image goes into
 * rankImage and its name and description into two text views; a failure leaves the views
 * unchanged.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.chinaacc.exam.bank.box.entity.HornorBean;
import com.obdera.chinaacc.exam.bank.box.entity.HornorInfo;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.task.HonorTask;

class HonorCallback implements HonorTask.HonorCallback {
    final LearnReportActivity activity;
    final Float score;

    HonorCallback(LearnReportActivity activity, Float score) {
        this.activity = activity;
        this.score = score;
    }

    @Override
    public void onSuccess(HornorInfo info) {
        HornorBean bean = HonorManager.getInstance().getHonor(this.score);
        // ImageLoader fetches the URL asynchronously and sets the image when it is ready, so this
        // call returns before the picture appears.
        ImageLoader.getInstance().displayImage(bean.honorUrl, this.activity.rankImage);
        this.activity.headText.setText(bean.honorName);
        this.activity.honorInfoText.setText(bean.honorInfo);
    }

    @Override
    public void onFailure() {
    }
}
