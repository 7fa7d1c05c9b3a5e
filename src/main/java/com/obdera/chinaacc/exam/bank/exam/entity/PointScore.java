/*
 * Carries one knowledge point's mastery before and after a submission, along with its name, degree
 * and level, all held as strings. getAfterMaster and getBeforeMaster return the same fields as
 * getMaster and getOldMaster.
 */
package com.obdera.chinaacc.exam.bank.exam.entity;

import java.io.Serializable;

/**
 * 交卷后一个知识点的掌握度变化。master 是交卷后的掌握度（getAfterMaster），
 * oldMaster 是交卷前本地记下的掌握度（getBeforeMaster）。
 */
public class PointScore implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pointId;
    private String pointName;
    private String degree;
    private String pointLevel;
    /**
     * The values are stored as given and never parsed into numbers here. Any comparison of before
     * and after is done by whoever reads them.
     */
    private String master;
    private String oldMaster;

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getPointLevel() {
        return pointLevel;
    }

    public void setPointLevel(String pointLevel) {
        this.pointLevel = pointLevel;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getAfterMaster() {
        return master;
    }

    public String getOldMaster() {
        return oldMaster;
    }

    public void setOldMaster(String oldMaster) {
        this.oldMaster = oldMaster;
    }

    public String getBeforeMaster() {
        return oldMaster;
    }
}
