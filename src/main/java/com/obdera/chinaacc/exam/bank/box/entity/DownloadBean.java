/*
 * Per-subject update list; each entry pairs the server's description with a local download state.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import java.util.List;

/**
 * getUpdateContent 的返回：某专业下各科目的更新内容。
 */
public class DownloadBean extends BaseBean {
    public List<SubUpdateInfo> updateContentList;

    public static class SubUpdateInfo {
        /**
         * courseID is an int here, while the other beans carry it as a string.
         */
        public int courseID;
        public String courseName;
        public String createTime;
        public String updateContent;
        /** 服务器不下发，新条目为未下载 */
        public DownloadStatus subStatus = DownloadStatus.UNSTAR;
    }
}
