/*
 * Handles the point part: it sends pointflag, parses DownPointBean and saves each page through
 * BoxCacheManager.savePoints. Its status and saved date are keyed by point. A null pointList
 * counts as zero rows, which ends the download as finished.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownPointBean;

/**
 * 下载知识点的类：按页取 getPointToDown，存入 BoxCacheManager，直到服务器返回空页。
 */
public class PointDownloadTask extends PartDownloadTask<DownPointBean> {

    public PointDownloadTask(String majorId, String subjectId, String pointFlag) {
        super(majorId, subjectId, "point", "知识点", "pointflag", pointFlag,
                "/mobile/qzbank/version2.0/getPointToDown.shtm", DownPointBean.class);
    }

    @Override
    int rowsOf(DownPointBean bean) {
        return bean.pointList == null ? 0 : bean.pointList.size();
    }

    @Override
    int endRowOf(DownPointBean bean) {
        return bean.endRow;
    }

    @Override
    void save(String subjectId, DownPointBean bean) {
        BoxCacheManager.getInstance().savePoints(subjectId, bean);
    }
}
