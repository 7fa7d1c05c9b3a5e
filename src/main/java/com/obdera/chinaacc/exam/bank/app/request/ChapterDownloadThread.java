package com.obdera.chinaacc.exam.bank.app.request;

import com.obdera.chinaacc.exam.bank.app.db.CacheManager;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager2;

import java.util.List;

class ChapterDownloadThread extends Thread {
    final PointRequest owner;
    final List chapters;

    ChapterDownloadThread(PointRequest owner,List chapters){
        super();
        this.owner = owner;
        this.chapters = chapters;
    }

    @Override
    public void run() {
        if (!chapters.isEmpty()) {
            DownloadManager2.getInstance().pause();
            CacheManager.getInstance().saveChapterList(chapters);
            CacheManager.getInstance().saveChapterList(chapters, PageExtra.getCourseId());
            DownloadManager2
                    .getInstance().resume();
        }
    }
}
