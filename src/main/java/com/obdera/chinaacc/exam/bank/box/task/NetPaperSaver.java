/*
 * Runnable that PaperTask queues through DownloadManager to write a fetched paper list to the
 * database under the "net_paper" type, the same value queryLocalPapers filters on when paperType
 * is anything other than "1".
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfos;

class NetPaperSaver implements Runnable {

    final PaperTask task;

    final PaperInfos infos;

    NetPaperSaver(PaperTask task, PaperInfos infos) {
        this.task = task;
        this.infos = infos;
    }

    @Override
    public void run() {
        HonorManager.getInstance().savePapers(infos.paper, "net_paper");
    }

}
