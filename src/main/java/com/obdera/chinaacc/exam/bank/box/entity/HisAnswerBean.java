/*
 * Reply holding the answer history list, with the inherited status code.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import java.util.List;

/**
 * getHistoryPaperList 的返回。
 */
public class HisAnswerBean extends BaseBean {
    public List<HisInfo> historyPaperList;
}
