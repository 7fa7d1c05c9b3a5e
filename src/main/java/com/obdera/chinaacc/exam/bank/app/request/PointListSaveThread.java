/*
 * Saves a point list off the main thread. It pauses the download manager while the two cache
 * writes run and resumes it afterwards. An empty list skips all of this, including the pause.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.obdera.chinaacc.exam.bank.app.db.PointCache;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;

import java.util.List;

class PointListSaveThread extends Thread {
    final PointRequest owner;
    final List points;

    PointListSaveThread(PointRequest owner,List points){
        super();
        this.owner = owner;
        this.points = points;
    }

    @Override
    public void run() {
        if (!points.isEmpty()) {
            DownloadManager.getInstance().pause();
            PointCache.getInstance().cachePoints(points);
            // Saved under the PageExtra course id read when run executes, not when the thread was
            // created.
            PointCache.getInstance().saveLocalPoints(points, PageExtra.getCourseId());
            DownloadManager
                    .getInstance().resume();
        }
    }
}
