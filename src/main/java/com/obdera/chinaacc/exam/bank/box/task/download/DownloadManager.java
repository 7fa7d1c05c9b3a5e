/*
 * Schedules offline downloads. A single download thread runs part tasks in the order they were
 * queued. A single worker thread runs page database work and event handling. One shared volatile
 * flag pauses downloads between pages. Page code pauses before it touches the database and resumes
 * afterwards, and every pause-like or resume-like method below only flips that one flag. The flag
 * is a boolean, not a counter, so any single resume ends every pause still in effect.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 离线题库下载的调度：
 * <ul>
 * <li>下载队列（getQueue）：DownLoadService 排入的各部分下载任务，在一个下载线程上依次执行；</li>
 * <li>调度开关（getDispatcher）：暂停时下载任务停在两页之间等待，不再请求和写库；</li>
 * <li>后台线程（getExecutor / execute / submit / postTask）：页面读写本地库、下载事件的处理；</li>
 * <li>post：交给主线程。</li>
 * </ul>
 * 页面读写数据库时先暂停下载、完了再恢复，各处用的成对名字都是这一开关：
 * pause/resume、pauseAll/resumeAll、pauseDownloads/resumeDownloads、lock/unlock、beginBatch/endBatch、
 * openDatabase/closeDatabase、prepare/refresh、reset/init，stopAll 与 cancelAll 也先暂停下载。
 */
public class DownloadManager {

    /**
     * The instance is created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final DownloadManager INSTANCE = new DownloadManager();
    private static final Dispatcher DISPATCHER = new Dispatcher();
    private static final DownloadQueue QUEUE = new DownloadQueue();
    /**
     * It has one core thread, one maximum thread and an unbounded queue. Tasks run one at a time
     * in submission order, and execute never rejects while the pool is running.
     */
    private static final ExecutorService WORKER = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("box-worker"));

    /** submit 交来、尚未完成的任务，cancelAll 时取消 */
    private final List<Future<?>> submitted = new ArrayList<Future<?>>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public static Dispatcher getDispatcher() {
        return DISPATCHER;
    }

    public static Executor getExecutor() {
        return WORKER;
    }

    public static DownloadQueue getQueue() {
        return QUEUE;
    }

    /** 下载的暂停开关；下载任务在每页之间查看 */
    public static class Dispatcher {
        /**
         * The field is volatile so that a pause set on the UI thread is seen by the download
         * thread at its next check.
         */
        private volatile boolean paused;

        public boolean isPaused() {
            return paused;
        }

        public void pause() {
            paused = true;
        }

        public void resume() {
            paused = false;
        }
    }

    /** 下载任务队列：一个下载线程依次执行 */
    public static class DownloadQueue {
        /**
         * This executor is separate from WORKER, so a long download never holds up page database
         * work.
         */
        private final ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("box-download"));

        public void add(Runnable task) {
            worker.execute(task);
        }

        /** 结束本轮下载：丢掉还没开始的任务（正在执行的任务自己结束） */
        public void finish() {
            // Clearing the executor's queue drops the waiting Runnables without running them. The
            // pool stays usable for later add calls.
            worker.getQueue().clear();
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String name;

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, name);
            // Daemon threads never keep the VM alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }

    // ---------------- 后台执行 ----------------

    public void execute(Runnable task) {
        // execute and postTask do the same thing: both hand the task to the single WORKER thread.
        WORKER.execute(task);
    }

    public void postTask(Runnable task) {
        WORKER.execute(task);
    }

    public void submit(Runnable task) {
        synchronized (submitted) {
            // Finished futures are pruned on every submit, so the list holds only pending or
            // running work. Walking backwards keeps the remaining indexes valid while items are
            // removed.
            for (int i = submitted.size() - 1; i >= 0; i--) {
                if (submitted.get(i).isDone()) {
                    submitted.remove(i);
                }
            }
            submitted.add(WORKER.submit(task));
        }
    }

    /** 在主线程执行 */
    public void post(Runnable task) {
        // Each call makes a new Handler on the main looper. The task runs later on the UI thread,
        // never inline.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** 暂停下载，并取消 submit 交来、还没开始的任务 */
    public void cancelAll() {
        // The pause comes first and is not undone here, so downloads stay paused until some resume
        // call.
        DISPATCHER.pause();
        synchronized (submitted) {
            for (Future<?> future : submitted) {
                // cancel(false) sends no interrupt. Tasks still waiting never start, but a task
                // that is already running finishes.
                future.cancel(false);
            }
            submitted.clear();
        }
    }

    // ---------------- 暂停/恢复下载 ----------------

    public void pause() {
        // Calling any pause variant twice has the same effect as calling it once, because it only
        // sets the flag.
        DISPATCHER.pause();
    }

    public void resume() {
        DISPATCHER.resume();
    }

    public void pauseAll() {
        DISPATCHER.pause();
    }

    public void resumeAll() {
        DISPATCHER.resume();
    }

    public void stopAll() {
        DISPATCHER.pause();
    }

    public void pauseDownloads() {
        DISPATCHER.pause();
    }

    public void resumeDownloads() {
        DISPATCHER.resume();
    }

    public void lock() {
        DISPATCHER.pause();
    }

    public void unlock() {
        DISPATCHER.resume();
    }

    public void beginBatch() {
        DISPATCHER.pause();
    }

    public void endBatch() {
        DISPATCHER.resume();
    }

    public void openDatabase() {
        DISPATCHER.pause();
    }

    public void closeDatabase() {
        DISPATCHER.resume();
    }

    public void prepare() {
        DISPATCHER.pause();
    }

    public void refresh() {
        DISPATCHER.resume();
    }

    public void reset() {
        DISPATCHER.pause();
    }

    public void init() {
        DISPATCHER.resume();
    }
}
