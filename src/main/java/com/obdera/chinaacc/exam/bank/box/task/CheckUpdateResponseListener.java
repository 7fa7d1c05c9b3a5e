package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.box.entity.CheckUpdateBean;
import com.obdera.frame.log.Logger;

class CheckUpdateResponseListener implements Response.Listener<String> {

    final CheckUpdateTask task;

    CheckUpdateResponseListener(CheckUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String response) {
        Logger.info("checkdown", response);
        CheckUpdateBean bean = task.parseBean(response);
        // Codes 1 and -2 reach onResult; a refusal (any other code) or a body that gives no bean
        // reaches onError, so the waiting service goes on. Only code 1 is cached.
        if (task.callback != null && bean != null && (bean.code == 1 || bean.code == -2)) {
            if (bean.code == 1) {
                task.saveBean(bean);
            }
            // A bean with all five sections null is reported as null.
            if (bean.chapter == null && bean.point == null && bean.mPaper == null && bean.zPaper == null && bean.question == null) {
                bean = null;
            }
            task.callback.onResult(bean);
        } else if (task.callback != null) {
            task.callback.onError();
        }
    }
}
