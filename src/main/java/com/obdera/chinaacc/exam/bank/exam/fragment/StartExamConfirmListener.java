package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.view.View;

class StartExamConfirmListener implements View.OnClickListener {

    final StartExamDialogFragment fragment;

    StartExamConfirmListener(StartExamDialogFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * The callback runs before fragment.dismiss(), and it must be set.
     */
    @Override
    public void onClick(View v) {
        // 开始考试
        fragment.callback.onStartExam();
        // 设置消失
        fragment.dismiss();
    }

}
