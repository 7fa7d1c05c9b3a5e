/*
 * A WebView with two thin wrappers, one that loads an HTML string and one that sets the default
 * font size.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * 显示含表格的题干。
 */
public class ExamWebView extends WebView {

    public ExamWebView(Context context) {
        super(context);
    }

    public void loadHtml(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Relative links and resources in data resolve against baseUrl; historyUrl is what the
        // WebView records as the page's history entry.
        loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void setFontSize(int size) {
        // The size applies only to text whose size the HTML does not set itself.
        getSettings().setDefaultFontSize(size);
    }
}
