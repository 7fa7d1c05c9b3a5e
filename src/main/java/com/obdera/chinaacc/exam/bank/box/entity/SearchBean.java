/*
 * Holds the knowledge points a search returns, each with its own mastery data.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import java.util.List;

/**
 * getKnowledgeSearch 的返回。
 */
public class SearchBean extends BaseBean {
    public List<PointMastInfo> pointList;
}
