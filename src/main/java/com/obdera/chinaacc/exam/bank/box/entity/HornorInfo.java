/*
 * Reply listing all honor levels, with the inherited status code.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import java.util.List;

/**
 * getHonorInfo 的返回。
 */
public class HornorInfo extends BaseBean {
    public List<HornorBean> honorList;
}
