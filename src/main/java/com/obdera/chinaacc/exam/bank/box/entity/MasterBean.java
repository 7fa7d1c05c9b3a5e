/*
 * Reply listing per-point mastery entries, with the inherited status code.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import java.util.List;

/**
 * getPointAdvanced 的返回。
 */
public class MasterBean extends BaseBean {
    public List<PointMastInfo> pointAdvancedList;
}
