/*
 * Runs one subject's download per intent on the IntentService worker thread. For each intent it
 * runs an update check and blocks on the static gate until CheckUpdateCallback opens it. It then
 * reads the update bean from the cache, queues a download task for every part not yet SUCCESS,
 * seeds the total and done counts that ProgressUpdater turns into percentages, and blocks again.
 * That second wait ends when FailureUpdater or SuccessUpdater opens the gate, so the next intent
 * starts only after the previous subject has finished or failed.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

import android.app.IntentService;
import android.content.Intent;
import android.os.ConditionVariable;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.CheckUpdateBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadStatus;
import com.obdera.chinaacc.exam.bank.box.task.CheckUpdateTask;
import com.obdera.frame.log.Logger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 此类负责将具体的下载任务分配给下载线程
 */
public class DownLoadService extends IntentService
{
    public static final String BROADCAST_ACTION = "com.obdera.chinaacc.exam.bank.downloadservice.broadcast";

    public static final String EXTRA_SUBJECT_ID = "down_subjectid";
    public static final String EXTRA_MAJOR_ID = "down_majorid";
    public static final String EXTRA_COUNT = "down_count";
    public static final String EXTRA_TYPE = "down_type";

    public static final String EXTRA_STATUS = "status";
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FAILED = 3;
    
    /**
     * Last progress percentage, shared statically: reset to 0 for each intent and on failure, and
     * set by ProgressUpdater after each page.
     */
    public static float progress=0;

    /**
     * One gate for all intents; open releases a blocked worker and stays open until closed, so
     * every wait here is preceded by a close.
     */
    static final ConditionVariable gate = new ConditionVariable();

    /**
     * Filled from the cache after the check; CheckUpdateCallback.onError clears it, and it is
     * cleared again once the tasks are queued.
     */
    CheckUpdateBean updateBean;
    DownloadManager.DownloadQueue taskQueue;

    // 各科目需要下载的总数和已完成的数量, 用于计算百分比
    final ConcurrentHashMap<String, Integer> totalCounts = new ConcurrentHashMap<String, Integer>();
    /**
     * ProgressUpdater reads and writes both maps on the executor while onHandleIntent writes them
     * on the worker thread.
     */
    final ConcurrentHashMap<String, Integer> doneCounts = new ConcurrentHashMap<String, Integer>();


    private final AbstractDownloadServiceReceiver receiver = new DownloadReceiver(
            this);

    private AppPreferences prefs;

    public DownLoadService()
    {
        super("download");

    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        receiver.register(this);
        // FailureUpdater finishes this queue when any task fails, and skips its work while it is
        // still null.
        taskQueue = DownloadManager.getQueue();
        prefs = AppPreferences.getInstance();

    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        progress=0;
        // 如果没有intent直接退出
        if (intent == null)
            return;
        // Ids are read from the extras "marjorId" and "subjectId", not from the EXTRA_ constants
        // that this class writes on its broadcast intents.
        String majorId = intent.getStringExtra("marjorId");
        String subjectId = intent.getStringExtra("subjectId");

        // 阻塞至更新结果返回
        gate.close();
        // 检查是否更新
        checkUpdate(subjectId);

        // CheckUpdateCallback opens the gate on both result and error; the close right after
        // rearms it for the final wait.
        gate.block();
        gate.close();

        // The bean is read from the cache, not from the callback's argument.
        updateBean = BoxCacheManager.getInstance().getUpdateBean(subjectId);
        // 没有更新信息或没有需要下载的内容时不启动下载

        if (updateBean == null || hasNothingToDownload(updateBean))
        {
            // On this early return the worker never waits on the gate a second time, so the next
            // intent starts at once; the counts of every subject are cleared.
            totalCounts.clear();
            doneCounts.clear();
            this.broadcastFailed(majorId, subjectId);
            BoxCacheManager.getInstance().setSubjectStatus(subjectId,
                    DownloadStatus.FAIL);

            return;
        }
        BoxCacheManager.getInstance().setSubjectStatus(subjectId,
                DownloadStatus.LOADING);

        // 记录科目的题, 卷, 点总数和已完成数量
        int finished = 0;
        int total = 0;
        // 各科目根据更新的类型分别启动相应的下载任务
        if (updateBean.question != null)
        {
            // A part already at SUCCESS adds its count to finished and queues no task.
            if (updateBean.question.status == DownloadStatus.SUCCESS)
            {
                finished += updateBean.question.questionNum;
            }
            else
            {
                // 科目需要重新下载则先删除数据
                if ("1".equals(updateBean.question.quesflag))
                {
                    BoxCacheManager.getInstance().resetQuestion(subjectId);
                    prefs.putLong(prefs.getUserName() + "status"
                            + prefs.getSubjectId(), 0);
                }
                QuestionDownloadTask questionTask = new QuestionDownloadTask(
                        majorId, subjectId, updateBean.question.quesflag);
                taskQueue.add(questionTask);
            }
            total += updateBean.question.questionNum;
        }
        if (updateBean.chapter != null)
        {
            if (updateBean.chapter.status == DownloadStatus.SUCCESS)
            {
                finished += updateBean.chapter.chapterNum;
            }
            else
            {
                // 科目需要重新下载则先删除数据
                if ("1".equals(updateBean.chapter.chapterflag))
                {
                    BoxCacheManager.getInstance().resetChapter(subjectId);
                    prefs.putLong(prefs.getUserName() + "status"
                            + prefs.getSubjectId(), 0);
                }
                ChapterDownloadTask chapterTask = new ChapterDownloadTask(
                        majorId, subjectId, updateBean.chapter.chapterflag);
                taskQueue.add(chapterTask);
            }
            total += updateBean.chapter.chapterNum;
        }

        if (updateBean.point != null)
        {
            if (updateBean.point.status == DownloadStatus.SUCCESS)
            {
                finished += updateBean.point.pointNum;

            }
            else
            {
                // 科目需要重新下载则先删除数据
                if ("1".equals(updateBean.point.pointflag))
                {
                    BoxCacheManager.getInstance().resetPoint(subjectId);
                    prefs.putLong(prefs.getUserName() + "status"
                            + prefs.getSubjectId(), 0);
                }
                PointDownloadTask pointTask = new PointDownloadTask(majorId,
                        subjectId, updateBean.point.pointflag);
                taskQueue.add(pointTask);
            }
            total += updateBean.point.pointNum;
        }

        if (updateBean.zPaper != null)
        {
            if (updateBean.zPaper.status == DownloadStatus.SUCCESS)
            {
                // Papers are weighted by 100 here and in PaperDownloadTask, which reports each
                // page's paper count times 100; zPaperNum 3 adds 300.
                finished += updateBean.zPaper.zPaperNum * 100;
            }
            else
            {
                // 科目需要重新下载则先删除数据
                if ("1".equals(updateBean.zPaper.zPaperflag))
                {
                    BoxCacheManager.getInstance().resetTypeFlag(subjectId,
                            "zPaperflag");
                }
                PaperDownloadTask zPaperTask = new PaperDownloadTask(majorId,
                        subjectId, updateBean.zPaper.zPaperflag, "zPaperflag");
                taskQueue.add(zPaperTask);
            }
            total += updateBean.zPaper.zPaperNum * 100;
        }
        if (updateBean.mPaper != null)
        {
            if (updateBean.mPaper.status == DownloadStatus.SUCCESS)
            {
                finished += updateBean.mPaper.mPaperNum * 100;
            }
            else
            {
                // 科目需要重新下载则先删除数据
                if ("1".equals(updateBean.mPaper.mPaperflag))
                {
                    BoxCacheManager.getInstance().resetTypeFlag(subjectId,
                            "mPaperflag");
                }
                PaperDownloadTask mPaperTask = new PaperDownloadTask(majorId,
                        subjectId, updateBean.mPaper.mPaperflag, "mPaperflag");
                taskQueue.add(mPaperTask);

            }
            total += updateBean.mPaper.mPaperNum * 100;
        }

        // Example: question done with 500, chapter pending with 40 and zPaper pending with 2 give
        // total 740 and finished 500, so progress starts from 500 of 740.
        totalCounts.put(subjectId, total);
        doneCounts.put(subjectId, finished);
        updateBean = null;
        // Holds the worker until FailureUpdater or SuccessUpdater opens the gate while the queued
        // tasks run.
        gate.block();
    }

    private boolean hasNothingToDownload(CheckUpdateBean bean)
    {
        // True only when all five parts are null.
        return bean.chapter == null && bean.point == null
                && bean.mPaper == null && bean.zPaper == null
                && bean.question == null;
    }

    private void checkUpdate(String subjectId)
    {
        CheckUpdateCallback callback = new CheckUpdateCallback(this, subjectId);
        CheckUpdateTask task = new CheckUpdateTask(this, subjectId, callback);
        task.check();
    }

    /**
     * 检查是否已经结束
     */

    final boolean isSubjectDone(String subjectId)
    {
        // True only when every listed status equals SUCCESS by value; an empty list also counts as
        // done.
        List<DownloadStatus> statuses = BoxCacheManager.getInstance()
                .getStatuses(subjectId);
        boolean finished = true;
        for (DownloadStatus status : statuses)
        {
            if (status.getValue() != DownloadStatus.SUCCESS.getValue())
            {
                finished = false;
                break;
            }
        }
        return finished;
    }

    @Override
    public void onDestroy()
    {
        Logger.log("checkdown", "dowloadService destory");
        receiver.unregister(this);
        BoxCacheManager.getInstance().close();
        super.onDestroy();
    }

    /**
     * 下载失败的发送
     */
    public void broadcastFailed(String majorId, String subjectId)
    {
        Intent intent = new Intent(AbstractReceiver.ACTION);
        intent.putExtra(EXTRA_STATUS, STATUS_FAILED);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_MAJOR_ID, majorId);
        sendBroadcast(intent);
    }

    /**
     * 当下载进度更新之后, 发送进度广播
     */
    public void broadcastProgress(String majorId, String subjectId, float count)
    {
        Intent intent = new Intent(AbstractReceiver.ACTION);
        intent.putExtra(EXTRA_STATUS, STATUS_PROGRESS);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_MAJOR_ID, majorId);
        // count carries the percentage computed by ProgressUpdater, not an item count.
        intent.putExtra(EXTRA_COUNT, count);
        sendBroadcast(intent);
    }

    /**
     * 广播下载完成
     */
    public void broadcastFinished(String majorId, String subjectId)
    {
        Intent intent = new Intent(AbstractReceiver.ACTION);
        intent.putExtra(EXTRA_STATUS, STATUS_FINISHED);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_MAJOR_ID, majorId);
        sendBroadcast(intent);
    }

    /**
     * 重置此科目, 期间暂停下载任务
     */
    final void resetSubject(String subjectId)
    {
        // Tasks poll isPaused between requests, so while the subject's data is cleared they sleep
        // instead of starting a new page.
        DownloadManager.getDispatcher().pause();
        BoxCacheManager.getInstance().clearSubject(subjectId);
        DownloadManager.getDispatcher().resume();
    }
}
