/*
 * Adds one page's count to the subject's done total, turns it into a percentage of the subject's
 * total, stores the new done count and broadcasts the percentage, also keeping it in
 * DownLoadService.progress.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

class ProgressUpdater implements Runnable {

    final String majorId;
    final String subjectId;
    final int increment;
    final DownloadReceiver receiver;

    ProgressUpdater(DownloadReceiver receiver, String subjectId, int count,
                    String majorId) {
        this.receiver = receiver;
        this.subjectId = subjectId;
        this.increment = count;
        this.majorId = majorId;
    }

    @Override
    public void run() {
        // With no done count stored the result is 0 and the increment is not added; done 500 plus
        // 40 against total 740 gives 540 and about 73%.
        int done = (receiver.service.doneCounts.get(subjectId) == null ? 0
                : (receiver.service.doneCounts
                .get(subjectId))
                + increment);
        // 计算百分比, 总数未知时以1000计
        float percent = 100 * (float) done
                / (receiver.service.totalCounts.get(subjectId) == null || receiver.service.totalCounts
                .get(subjectId) == 0 ? 1000
                : receiver.service.totalCounts.get(subjectId));
        receiver.service.doneCounts.put(subjectId, done);
        receiver.service.broadcastProgress(majorId, subjectId, percent);
        DownLoadService.progress=percent;
       
    }
}
