/*
 * Closes the album list on back without calling setResult, so the caller gets whatever result was
 * set before, RESULT_CANCELED by default.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.view.View;

/**
 * 相册列表的返回
 */
class ArrangeBackClickListener implements View.OnClickListener {
    final FaqImageArrangeActivity activity;

    ArrangeBackClickListener(FaqImageArrangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
