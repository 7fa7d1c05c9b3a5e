/*
 * Starts a subject download when a row's button is tapped. It checks for a network, then the
 * ToastUtil download block, then marks the item WAITING in memory and in BoxCacheManager. It then
 * starts DownLoadService with the major and subject ids and redraws the adapter. Without a network
 * it only shows a toast and nothing changes.
 */
package com.obdera.chinaacc.exam.bank.box.adapter;

import android.content.Intent;
import android.view.View;

import com.obdera.chinaacc.exam.bank.box.entity.DownloadBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadStatus;
import com.obdera.chinaacc.exam.bank.box.task.download.DownLoadService;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;

class DownloadClickListener implements View.OnClickListener {


	final DownloadBean.SubUpdateInfo subUpdate;
	final DownloadAdapter adapter;

	DownloadClickListener(final DownloadAdapter adapter,final DownloadBean.SubUpdateInfo subUpdate){
		this.subUpdate = subUpdate;
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {

		// isDownloadBlocked returning true stops everything, including the status change.
		if (NetworkUtils.isNetworkAvailable(adapter.context)) {
			// 不满足下载条件时不开始下载
			if (!ToastUtil.isDownloadBlocked(adapter.context,  true)) {

					Logger.log("clickdown",
							"startDown" + subUpdate.courseName);

					// 修改adapter数据
					subUpdate.subStatus = DownloadStatus.WAITING;
					DownloadManager.getInstance().prepare();
					BoxCacheManager.getInstance().updateStatus("" + subUpdate.courseID,
							DownloadStatus.WAITING);

					// 开始下载
					Intent download = new Intent(adapter.context, DownLoadService.class);
					// The extra key is spelled "marjorId"; the service side reads extras by exact
					// string.
					download.putExtra("marjorId", adapter.majorId);
					download.putExtra("subjectId", "" + subUpdate.courseID);
					adapter.context.startService(download);

				// refresh runs after the service is started and before the adapter redraws.
				DownloadManager.getInstance().refresh();

				adapter.notifyDataSetChanged();
			}
		} else {
			ToastUtils.show(adapter.context, "请检查网络");
		}


	}

}
