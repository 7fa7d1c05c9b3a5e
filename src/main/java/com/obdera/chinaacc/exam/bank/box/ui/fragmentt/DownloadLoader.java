/*
 * Reads the cached update infos for the fragment's majorId into the fragment's own fields and
 * indexes them by course id. It then posts either the adapter update or a plain loading dismissal
 * to the UI thread.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadBean;

class DownloadLoader implements Runnable {
    final DownloadFragment fragment;

    DownloadLoader(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateInfos = BoxCacheManager.getInstance()
                .getUpdateInfos(fragment.majorId);

        // A null or empty cache skips the map and only hides loading, leaving any existing adapter
        // untouched.
        if (fragment.updateInfos != null && fragment.updateInfos.size() > 0) {
            for (DownloadBean.SubUpdateInfo info : fragment.updateInfos) {
                // Keys are courseID turned into a string, so 12 becomes "12"; a repeated courseID
                // keeps the later entry.
                fragment.subInfoMap.put(info.courseID + "", info);
            }

            fragment.activity.runOnUiThread(new DownloadAdapterUpdater(this));
        } else {
            fragment.activity.runOnUiThread(new DownloadLoadingDismisser(this));
        }
    }
}
