/*
 * Maps WebView load progress to the activity's loading state. At 100 the WebView is shown and the
 * spinner hidden; any lower value shows the spinner and hides the WebView, so a page only appears
 * once it is fully loaded.
 */
package com.obdera.frame.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final BaseWebActivity activity;

    ProgressChromeClient(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 网页加载进度
        if (newProgress == 100) {
            activity.webView.setVisibility(WebView.VISIBLE);
            activity.setLoading(false);
        } else {
            activity.setLoading(true);
            activity.webView.setVisibility(WebView.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }
}
