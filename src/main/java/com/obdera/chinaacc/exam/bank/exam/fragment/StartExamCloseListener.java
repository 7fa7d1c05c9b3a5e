package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.view.View;

class StartExamCloseListener implements View.OnClickListener{

    final StartExamDialogFragment fragment;

    StartExamCloseListener(StartExamDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The callback runs before fragment.dismiss(), and it must be set.
     */
    @Override
    public void onClick(View v) {
        fragment.callback.onCloseExam();
        // 设置消失
        fragment.dismiss();
    }
}
