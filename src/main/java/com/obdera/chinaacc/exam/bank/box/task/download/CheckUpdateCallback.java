/*
 * Receives the update check result for one subject and releases DownLoadService's worker, which
 * blocks on the static gate until one of these two methods opens it.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.box.entity.CheckUpdateBean;

/**
 * 此类负责更新检查结束后继续往下处理
 * 
 * 
 */

class CheckUpdateCallback implements
        com.obdera.chinaacc.exam.bank.box.task.CheckUpdateTask.CheckUpdateCallback {
    final String subjectId;
    final DownLoadService service;

    CheckUpdateCallback(DownLoadService service, String subjectId) {
        this.service = service;
        this.subjectId = subjectId;
    }

    @Override
    public void onResult(CheckUpdateBean bean) {
        // Only a reply with code 1 refreshes the subject's "updateTime" preference; the gate opens
        // either way.
        if (bean != null && bean.code == 1) {
            AppPreferences.getInstance().putString("updateTime" + subjectId,
                    DateUtil.getCurrentTime());
        }
        DownLoadService.gate.open();
    }

    @Override
    public void onError() {
        service.updateBean = null;
        DownLoadService.gate.open();
    }
}
