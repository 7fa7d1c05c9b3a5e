/*
 * Holds one mutable static flag that other code reads; false by default.
 */
package com.obdera.chinaacc.exam.bank.box.config;

/**
 * 训练盒子的调试开关。发布版为 false：MyBaseActivity 以 replace 切换页面；
 * 为 true 时改用 add/hide/show 并按 tag 复用页面。
 */
public class DebugConfig {
    public static boolean DEBUG = false;
}
