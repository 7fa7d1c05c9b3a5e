/*
 * Turns the sync service's count broadcasts into typed callbacks for a subclass. The receiver
 * listens only between register and unregister, and both calls must use the same Context.
 * onReceive reads the count and the status from the intent and calls one hook for each status. A
 * favorite sync success calls two hooks, in a fixed order.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 接收 GetErrorCollectService 的错题/收藏数量广播（ACTION_ERROR_FAV），按结果分给子类：
 * 同步成功为 onErrorUpdated / onFavUpdated（收藏还有 onFavSynced），失败时为本地数量的
 * onErrorCountChanged / onFavCountChanged。
 */
public abstract class FavErrorReceiver extends BroadcastReceiver {

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(GetErrorCollectService.ACTION_ERROR_FAV));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing count extra reads as 0, so a hook cannot tell a missing count from a real
        // zero.
        int counts = intent.getIntExtra(GetErrorCollectService.EXTRA_COUNTS, 0);
        switch (intent.getIntExtra(GetErrorCollectService.EXTRA_STATUS, 0)) {
            case GetErrorCollectService.RESULT_ERROR_OK:
                onErrorUpdated(counts);
                break;
            case GetErrorCollectService.RESULT_ERROR_FAILED:
                onErrorCountChanged(counts);
                break;
            case GetErrorCollectService.RESULT_COLLECT_OK:
                // onFavUpdated runs before onFavSynced, so the subclass has the new count before
                // it gets the sync notice.
                onFavUpdated(counts);
                onFavSynced();
                break;
            case GetErrorCollectService.RESULT_COLLECT_FAILED:
                onFavCountChanged(counts);
                break;
            // Any other status is ignored and no hook runs.
            default:
                break;
        }
    }

    public abstract void onFavUpdated(int count);

    public abstract void onFavCountChanged(int count);

    public abstract void onFavSynced();

    public abstract void onErrorUpdated(int count);

    public abstract void onErrorCountChanged(int count);
}
