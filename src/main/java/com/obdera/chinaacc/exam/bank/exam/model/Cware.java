/*
 * A serializable bean of String fields describing one recommended courseware video, with a plain
 * getter and setter for each field and no logic between them.
 */
package com.obdera.chinaacc.exam.bank.exam.model;

import java.io.Serializable;

/**
 * 知识点推荐的课件（视频）。报告页的"智能推荐"列表显示的就是它。
 */
public class Cware implements Serializable {
    /**
     * Fixed at 1, so instances serialized earlier still deserialize while the fields stay
     * compatible; changing it makes Java reject those older serialized forms.
     */
    private static final long serialVersionUID = 1L;

    private String cwId;
    private String videoId;
    private String pointId;
    private String cwareImg;
    private String cwareHomeName;
    private String teacherList;
    /**
     * Kept as raw text and never parsed here, so whatever format the source supplies is passed on
     * unchanged.
     */
    private String videoLen;
    private String videoName;
    /**
     * Its accessors are getCYearName and setCYearName, so JavaBeans introspection names the
     * property "CYearName", not the field name, which matters to any tool that maps by accessor.
     */
    private String cYearName;
    private String timeStart;

    public String getCwId() {
        return cwId;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getCwareImg() {
        return cwareImg;
    }

    public void setCwareImg(String cwareImg) {
        this.cwareImg = cwareImg;
    }

    public String getCwareHomeName() {
        return cwareHomeName;
    }

    public void setCwareHomeName(String cwareHomeName) {
        this.cwareHomeName = cwareHomeName;
    }

    public String getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(String teacherList) {
        this.teacherList = teacherList;
    }

    public String getVideoLen() {
        return videoLen;
    }

    public void setVideoLen(String videoLen) {
        this.videoLen = videoLen;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getCYearName() {
        return cYearName;
    }

    public void setCYearName(String cYearName) {
        this.cYearName = cYearName;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }
}
