/*
 * Completes a PointMastLoader request: success stores the request time and the server list,
 * failure falls back to the local list, and both open loadLock to wake the waiting loader thread.
 */
package com.obdera.chinaacc.exam.bank.box.task.pointmast;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;
import com.obdera.chinaacc.exam.bank.box.task.MasterTask;

import java.util.List;

class PointMastLoadCallback implements MasterTask.MasterCallback
{
    final PointMastLoader loader;

    PointMastLoadCallback( PointMastLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onSuccess(List<PointMastInfo> list)
    {
        // Key is the user name plus "lasttime" plus the stored subject id, the same key that
        // PointMastLoader.isCacheExpired reads.
        AppPreferences.getInstance().putLong(
                AppPreferences.getInstance().getUserName() + "lasttime"
                        + AppPreferences.getInstance().getSubjectId()
                , System.currentTimeMillis());
        this.loader.points = list;
        this.loader.loadLock.open();
    }

    @Override
    public void onFailure()
    {
        this.loader.points = loader.loadFromCache();
        this.loader.loadLock.open();
    }
}
