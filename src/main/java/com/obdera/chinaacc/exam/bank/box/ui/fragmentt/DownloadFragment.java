/*
 * Shows a major's download list and updates each course row as DownloadManager reports success,
 * progress or failure. checkUpdate fetches a fresh list from the server only when online and the
 * last load is over two days old; otherwise it submits DownloadLoader directly. Each callback
 * looks up the course by key in subInfoMap and sets its status. It then finds the on-screen row by
 * subtracting the first visible position from the course's adapter index. Rows above the visible
 * range, or rows not yet built, are skipped, but the status change is kept.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.adapter.DownloadAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadStatus;
import com.obdera.chinaacc.exam.bank.box.task.DownloadListRequest;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.box.ui.BaseFragment;
import com.obdera.chinaacc.exam.bank.box.view.DownloadProgressView;
import com.obdera.chinaacc.exam.bank.widget.xlistview.ActionSlideExpandableListView;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @描述： 课程列表
 **
 */
public class DownloadFragment extends BaseFragment {
    ActionSlideExpandableListView listView;
    /**
     * Set true in initViews so the first progress report after the views exist rebinds its row,
     * even when the key matches currentKey.
     */
    boolean needRefresh;
    /**
     * Key of the download whose row was last bound. Further progress for the same key only updates
     * progressView.
     */
    private String currentKey;
    DownloadProgressView progressView;
    String majorId;
    List<DownloadBean.SubUpdateInfo> updateInfos;
    /**
     * Maps download key to course. The values must be the same objects that adapter.getItems()
     * holds, because rows are located with indexOf.
     */
    ConcurrentHashMap<String, DownloadBean.SubUpdateInfo> subInfoMap = new ConcurrentHashMap<>();
    Button downloadButton;
    DownloadAdapter adapter;
    @Override
    public void initArgs() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        updateInfos = new ArrayList<>();
        // Reads the major id stored under "marjorId". Arguments must be set before onCreate, or
        // this throws.
        majorId = getArguments().getString("marjorId");
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_download, null);
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void initViews() {
        needRefresh = true;
        listView = (ActionSlideExpandableListView) findView(R.id.xlv);
    }

    @Override
    public void initData() {

    }

    final void startDownload() {
        DownloadManager.getInstance().submit(new DownloadLoader(this));
    }

    public void checkUpdate() {
        showLoading();
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            // Online but loaded recently skips the server fetch and goes straight to the download
            // loader.
            if (isUpdateExpired()) {
                new DownloadListRequest(appContext, majorId,
                        new DownloadTaskCallback(this)).fetchDownloadList();
            } else {
                startDownload();
            }
        } else {
            startDownload();
        }
    }

    /**
     * 下载列表的更新时间差
     */
    private boolean isUpdateExpired() {
        long lastTime = AppPreferences
                .getInstance().getLong("majorLastLoader" + majorId, 0L);
        long currentTime = System.currentTimeMillis();
        // 2*24*60*60*1000 = 172,800,000 ms. For example, a load three days ago gives 259,200,000,
        // so the list is refetched.
        if (currentTime - lastTime > 2 * 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    public void onDownloadSuccess(String key) {
        DownloadBean.SubUpdateInfo subUpdateInfo = subInfoMap.get(key);
        if (subUpdateInfo == null) return;
        if (listView == null || adapter == null) return;
        // The status is set before the row lookup, so a row scrolled off screen still shows the
        // right state when it is rebound.
        subUpdateInfo.subStatus = DownloadStatus.SUCCESS;
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {
            if (subUpdateInfo == null) return;
            int position = adapter.getItems().indexOf(subUpdateInfo);
            int firstP = listView.getFirstVisiblePosition();
            // For example, index 12 with first visible 10 gives child 2. indexOf returning -1, or
            // a row above the view, makes the difference negative and skips the update.
            if ((position - firstP) >= 0) {
                View view = listView.getChildAt(position - firstP);
                if (view == null) return;
                DownloadAdapter.DownloadViewHolder viewHolder = (DownloadAdapter.DownloadViewHolder) view.getTag();
                if (viewHolder == null) return;
                // The row's views are fetched again from the row itself before changing them, so
                // stale references in the holder are not relied on.
                viewHolder.downButton = (Button) view.findViewById(R.id.btn_down);
                viewHolder.downButton.setVisibility(View.GONE);
                viewHolder.progressView = (DownloadProgressView) view.findViewById(R.id.pg);
                viewHolder.statusView = (TextView) view.findViewById(R.id.tv_upstatus);
                viewHolder.newsIcon = (ImageView)view.findViewById(R.id.iv_news);
                viewHolder.statusView.setText(getString(R.string.off_status_finish));
                viewHolder.newsIcon.setVisibility(View.INVISIBLE);
                viewHolder.progressView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void onDownloadProgress( float progress,String key) {
        if (listView == null || adapter == null) return;
        if (adapter.getItems() != null && adapter.getItems().size() > 0
                && (!key.equals(currentKey) || needRefresh)) {
            needRefresh = false;
            currentKey = key;
            DownloadBean.SubUpdateInfo sub = subInfoMap.get(key);
            if (sub != null) {
                sub.subStatus = DownloadStatus.LOADING;
                int start = adapter.getItems().indexOf(sub);
                int fstart = listView.getFirstVisiblePosition();
                if ((start - fstart) >= 0) {

                    final View view = listView.getChildAt(start - fstart);
                    if (view == null) return;
                    final DownloadAdapter.DownloadViewHolder viewHolder = (DownloadAdapter.DownloadViewHolder) view.getTag();
                    if (viewHolder == null) return;
                    // Row views are changed on the UI thread through the activity.
                    activity.runOnUiThread(new ProgressViewBinder(this, viewHolder, view, progress));
                }

            }
        } else {
            // Progress is dropped until progressView has been assigned.
            if (progressView == null) return;
            activity.runOnUiThread(new ProgressUpdater(this, progress));
        }
    }

    public void onDownloadFail(String key) {

        final DownloadBean.SubUpdateInfo subInfo = subInfoMap.get(key);
        if (subInfo==null) return;
        if (listView == null || adapter == null) return;
        // Resetting to UNSTAR lets the course be downloaded again. The row below shows the
        // download button and hides the progress view.
        subInfo.subStatus = DownloadStatus.UNSTAR;
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {
            if (subInfo == null) return;
            ToastUtils.show(appContext, subInfo.courseName + "下载失败");
            int position = adapter.getItems().indexOf(subInfo);
            int firstP = listView.getFirstVisiblePosition();
            if ((position - firstP) >= 0) {
                View view = listView.getChildAt(position - firstP);
                if (view == null) return;
                DownloadAdapter.DownloadViewHolder viewHolder = (DownloadAdapter.DownloadViewHolder) view.getTag();
                if (viewHolder == null) return;
                viewHolder.progressView = (DownloadProgressView) view.findViewById(R.id.pg);
                viewHolder.downButton = (Button) view.findViewById(R.id.btn_down);
                viewHolder.downButton.setText(getString(R.string.off_download));
                viewHolder.downButton.setVisibility(View.VISIBLE);
                viewHolder.progressView.setVisibility(View.INVISIBLE);
            }

        }
    }

}
