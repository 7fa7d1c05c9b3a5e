/*
 * Loads the PointMastInfo list for the stored user and subject on the loader's background thread,
 * pausing the download dispatcher meanwhile. It asks the server through MasterTask only when the
 * network is up, the last successful request is older than six hours and ToastUtil.checkLogin
 * returns false. In that case it blocks on loadLock until PointMastLoadCallback sets points;
 * otherwise it reads the list from HonorManager.
 */
package com.obdera.chinaacc.exam.bank.box.task.pointmast;

import android.os.ConditionVariable;
import android.support.v4.content.AsyncTaskLoader;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;
import com.obdera.chinaacc.exam.bank.box.task.MasterTask;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.box.ui.MasterActivity;
import com.obdera.frame.util.NetworkUtils;

import java.util.List;

/**
 * 此类负责从服务器或本地数据库获取当前用户当前科目下的PointMastInfo列表, 同时在此类中设计了缓存过期的功能,只有当
 * 缓存过期时才进行网络访问
 */

public class PointMastLoader extends AsyncTaskLoader
{
    /**
     * 60 × 60 × 6 × 1000 = 21,600,000 ms, six hours.
     */
    private static final long EXPIRE_MILLIS = 60 * 60 * 6 * 1000;

    /**
     * Written by PointMastLoadCallback and read by loadPoints after the wait.
     */
    volatile List<PointMastInfo> points;
    private MasterActivity activity;
    ConditionVariable loadLock;


    public PointMastLoader( MasterActivity activity)
    {
        super(activity);
        this.activity = activity;
        this.loadLock = new ConditionVariable();
        // Loading starts as soon as the loader is built.
        forceLoad();
    }

    @Override
    protected void onReset()
    {
        super.onReset();
    }

    // 缓存已经过期且网络可用时请求服务端, 否则从数据库加载列表
    public List<PointMastInfo> loadPoints()
    {
        // 暂停下载任务
        DownloadManager.getDispatcher().pause();

        if (NetworkUtils.isNetworkAvailable(activity) && isCacheExpired()
                && !ToastUtil.checkLogin(activity, true))
        {

            MasterTask task = new MasterTask(activity, new PointMastLoadCallback(
                    this));
            // 阻塞此loader，让请求结束后去唤醒它
            loadLock.close();
            task.request();

            loadLock.block();
        }
        else
        {
            points = loadFromCache();
        }

        // 恢复下载任务
        DownloadManager.getDispatcher().resume();
        
        return points;
    }

    /**
     * 检查缓存是否过期.此处我们以上次请求成功的时间作令牌
     */
    private boolean isCacheExpired()
    {
        long last = AppPreferences.getInstance().getLong(
                AppPreferences.getInstance().getUserName() + "lasttime"
                        + AppPreferences.getInstance().getSubjectId(), 0);
        // With no stored time last is 0, so the first check always counts as expired.
        long age = System.currentTimeMillis() - last;
        return age > EXPIRE_MILLIS;
    }

    final List<PointMastInfo> loadFromCache()
    {
        String userId = AppPreferences.getInstance().getUid();
        String subjectId = AppPreferences.getInstance().getSubjectId();
        return HonorManager.getInstance().getPointMasts(userId, subjectId);
    }

    @Override
    public Object loadInBackground()
    {
        return loadPoints();
    }
}
