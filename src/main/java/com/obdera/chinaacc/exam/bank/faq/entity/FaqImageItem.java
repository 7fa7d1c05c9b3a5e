package com.obdera.chinaacc.exam.bank.faq.entity;

import java.io.Serializable;

/**
 * 相册列表里的一个相册；selected 标记当前选中的那个
 */
public class FaqImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean selected;
}
