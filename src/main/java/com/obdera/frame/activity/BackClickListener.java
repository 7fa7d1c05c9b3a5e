/*
 * Click handler for the title bar's back button. It steps the WebView back through its history and
 * calls onPageBack, or finishes the activity when no history is left.
 */
package com.obdera.frame.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseWebActivity activity;

    BackClickListener(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
            activity.onPageBack();
        } else {
            activity.finish();
        }
    }
}
