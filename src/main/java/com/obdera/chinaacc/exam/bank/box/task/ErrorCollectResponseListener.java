/*
 * Handles a successful HTTP reply to the error/collect request. It logs the time since the task's
 * start stamp, then parses the body. Unless the retry check takes the code, a code-1 bean goes to
 * onResult and then to showResult; any other outcome gives onError.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.box.entity.Collect_ErrorInfo;
import com.obdera.frame.log.Logger;

class ErrorCollectResponseListener implements Response.Listener<String> {

    final ErrorCollectTask task;

    /**
     * This is the millisecond stamp taken just before the request was queued, and it is used only
     * for the timing log.
     */
    final long startTime;

    ErrorCollectResponseListener(ErrorCollectTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onResponse(String response) {
        long endTime = System.currentTimeMillis();
		Logger.info("url", "请求时间" + (endTime - startTime));

        Collect_ErrorInfo bean = task.parseBean(response);
        // When handleRetryCode takes the code, neither onResult nor onError is called here. A body
        // that gives no bean ends in onError.
        if (bean == null || !task.handleRetryCode(bean.code + "")) {
			Logger.info("url", "解析时间" + (System.currentTimeMillis() - endTime));
            if (task.callback != null && bean != null && bean.code == 1) {
                task.callback.onResult(bean);
                task.showResult(response, bean);
            } else if (task.callback != null) {
                task.callback.onError();
            }

        }

    }

}
