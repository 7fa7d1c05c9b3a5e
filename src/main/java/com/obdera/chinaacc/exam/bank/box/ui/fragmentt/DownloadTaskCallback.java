/*
 * Handles the download-list request for a DownloadFragment. On success with a non-empty list, it
 * rebuilds the course-id map and updateInfos and binds them to the adapter. It then hides loading
 * and records the load time. On failure it calls startDownload.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.adapter.DownloadAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadBean;
import com.obdera.chinaacc.exam.bank.box.task.DownloadListRequest;

class DownloadTaskCallback implements DownloadListRequest.DownloadCallback {
    final DownloadFragment fragment;

    DownloadTaskCallback(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(DownloadBean downloadBean) {
        // A null or empty list leaves the map, updateInfos and adapter as they were, but loading
        // is still hidden and the timestamp still written.
        if (downloadBean.updateContentList != null
                && downloadBean.updateContentList.size() > 0) {
            // Clearing first drops courses that are absent from the new response; for example, an
            // old course 7 no longer in the list loses its entry.
            fragment.subInfoMap.clear();
            for (DownloadBean.SubUpdateInfo info : downloadBean.updateContentList) {
                fragment.subInfoMap.put(info.courseID + "", info);
            }

            // updateInfos is emptied and refilled in place, so the fragment keeps the same list
            // object rather than getting a new one.
            fragment.updateInfos.clear();
            fragment.updateInfos.addAll(downloadBean.updateContentList);
            if (fragment.adapter == null) {
                fragment.adapter = new DownloadAdapter(fragment.listView,
                        fragment.appContext, fragment.majorId,
                        fragment.updateInfos);
            } else {
                fragment.adapter.setItems(fragment.updateInfos);
            }
            fragment.listView.setAdapter(fragment.adapter);
        }
        fragment.hideLoading();
        // The key joins a fixed prefix and the major id; major "5" gives "majorLastLoader5", which
        // stores the current time in milliseconds.
        AppPreferences.getInstance().putLong(
                "majorLastLoader" + fragment.majorId,
                System.currentTimeMillis());
    }

    @Override
    public void onFailure() {
        fragment.startDownload();
    }
}
