package com.obdera.chinaacc.exam.bank.app.ui;

/**
 * 注册Finisher
 */
class RegisterWebFinisher implements Runnable {
    final RegisterWebActivity activity;

    RegisterWebFinisher(RegisterWebActivity paramRegisterWebActivity) {
        this.activity = paramRegisterWebActivity;
    }

    @Override
    public void run() {
        activity.setResult(12);
        activity.webView.stopLoading();
        activity.finish();
    }
}
