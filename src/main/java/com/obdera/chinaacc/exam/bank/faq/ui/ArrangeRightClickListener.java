/*
 * Sets RESULT_CANCELED explicitly before finishing, so a caller that waits for RESULT_OK adds no
 * images.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.view.View;

/**
 * 相册列表的"取消"：不选图片，关闭
 */
class ArrangeRightClickListener implements View.OnClickListener {
    final FaqImageArrangeActivity activity;

    ArrangeRightClickListener(FaqImageArrangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(FaqImageArrangeActivity.RESULT_CANCELED);
        activity.finish();
    }
}
