package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.entity.BoxBean;

/**
 * Volley success listener for a BoxRequest; it acts only on codes that the retry check declines.
 */
class BoxSaveListener implements Response.Listener<String> {
    final BoxRequest request;

    BoxSaveListener(BoxRequest task) {
        this.request = task;
    }

    @Override
    public void onResponse(String response) {
        BoxBean bean = request.parseBean(response);
        // The callback runs and the raw response is cached only when the body gives a bean, the
        // retry check declines the code and the code is 1.
        if (bean != null && !request.handleRetryCode(bean.code + ""))
            if (request.callback != null && bean.code == 1) {
                request.callback.onSuccess(bean);
                // The key is "boxsave" plus the current subject id, so subject 12 is stored under
                // "boxsave12".
                AppPreferences.getInstance().putString("boxsave" + AppPreferences.getInstance().getSubjectId(),
                        response);
            }
    }
}
