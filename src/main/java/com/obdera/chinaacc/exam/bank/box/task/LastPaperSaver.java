/*
 * Runnable that PaperTask queues through DownloadManager to write a fetched paper list to the
 * database under the "last_paper" type, the same value queryLocalPapers filters on when paperType
 * is "1".
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfos;

class LastPaperSaver implements Runnable {

    final PaperTask task;

    final PaperInfos infos;

    LastPaperSaver(PaperTask task, PaperInfos infos) {
        this.task = task;
        this.infos = infos;
    }

    @Override
    public void run() {
        HonorManager.getInstance().savePapers(infos.paper, "last_paper");
    }


}
