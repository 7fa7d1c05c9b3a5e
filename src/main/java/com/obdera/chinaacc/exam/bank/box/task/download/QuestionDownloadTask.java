/*
 * Handles the question part: it sends quesflag, parses DownQuestionBean and saves each page
 * through BoxCacheManager.saveQuestions. Its status and saved date are keyed by question. A null
 * questionList counts as zero rows, which ends the download as finished.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownQuestionBean;

/**
 * 下载试题的类：按页取 getQuestionToDown，存入 BoxCacheManager，直到服务器返回空页。
 */
public class QuestionDownloadTask extends PartDownloadTask<DownQuestionBean> {

    public QuestionDownloadTask(String majorId, String subjectId, String quesFlag) {
        super(majorId, subjectId, "question", "试题", "quesflag", quesFlag,
                "/mobile/qzbank/version2.0/getQuestionToDown.shtm", DownQuestionBean.class);
    }

    @Override
    int rowsOf(DownQuestionBean bean) {
        return bean.questionList == null ? 0 : bean.questionList.size();
    }

    @Override
    int endRowOf(DownQuestionBean bean) {
        return bean.endRow;
    }

    @Override
    void save(String subjectId, DownQuestionBean bean) {
        BoxCacheManager.getInstance().saveQuestions(subjectId, bean);
    }
}
