/*
 * Reports the speech engine's initialization result: the code is always logged, and a nonzero code
 * also shows a toast that includes it.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.ToastUtils;
import com.iflytek.cloud.InitListener;

class VoiceInitListener implements InitListener {
    final SearchActivity activity;

    VoiceInitListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(int code) {
        Logger.debug("checkVoice", code + "");
        // Zero is taken as success; any other value is treated as an error.
        if (code != 0) {
            ToastUtils.show(this.activity.getApplicationContext(), "初始化失败,错误码：" + code);
        }
    }
}
