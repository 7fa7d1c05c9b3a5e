/*
 * Retry button handler on the error panel. It reruns loadWebUrl, which checks the network again
 * before loading.
 */
package com.obdera.frame.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final BaseWebActivity activity;

    RetryClickListener(BaseWebActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadWebUrl();
    }
}
