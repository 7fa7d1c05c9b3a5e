/*
 * Holds the status code that the box's reply beans inherit.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

/**
 * 服务器返回的公共部分：code 为 1 表示成功。
 */
public class BaseBean {
    public int code;
}
