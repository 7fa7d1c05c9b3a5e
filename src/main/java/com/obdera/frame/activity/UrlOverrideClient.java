/*
 * WebViewClient that hands every navigation to the activity's handleUrl and returns true, so the
 * WebView never follows a link on its own.
 */
package com.obdera.frame.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideClient extends WebViewClient {
    final BaseWebActivity activity;

    UrlOverrideClient(BaseWebActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        activity.handleUrl(webView, url);
        return true;
    }
}
