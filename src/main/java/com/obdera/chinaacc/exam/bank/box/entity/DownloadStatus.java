/*
 * Five download states, each with a fixed int value from 0 to 4 in declaration order.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

/**
 * 科目及其各部分（题、章、点、试卷）的下载状态。
 */
public enum DownloadStatus {
    UNSTAR(0), WAITING(1), LOADING(2), SUCCESS(3), FAIL(4);

    private final int value;

    DownloadStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
