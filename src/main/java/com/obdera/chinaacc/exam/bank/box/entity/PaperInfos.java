/*
 * Wraps the paper list parsed from a response; the shared response fields come from BaseBean.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import java.util.List;

/**
 * getPaperViewList 的返回。
 */
public class PaperInfos extends BaseBean {
    public List<PaperInfo> paper;
}
