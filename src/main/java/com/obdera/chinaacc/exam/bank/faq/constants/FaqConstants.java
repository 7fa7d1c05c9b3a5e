package com.obdera.chinaacc.exam.bank.faq.constants;

/**
 * 问答模块界面之间传递的参数名
 */
public class FaqConstants {
    /** 还能选择的图片张数（int） */
    public static final String EXTRA_REMAIN_COUNT = "remain_count";
}
