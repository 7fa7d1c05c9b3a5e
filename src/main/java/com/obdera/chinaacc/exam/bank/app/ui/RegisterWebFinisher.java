/*
 * Runnable that closes the register web page: it sets LoginActivity.RESULT_FINISH as the result,
 * stops the WebView loading, then finishes the activity.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

/**
 * 注册Finisher
 */
class RegisterWebFinisher implements Runnable {
    final RegisterWebActivity activity;

    RegisterWebFinisher(RegisterWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The result is set before finish so the calling activity receives RESULT_FINISH.
        activity.setResult(LoginActivity.RESULT_FINISH);
        activity.webView.stopLoading();
        activity.finish();
    }
}
