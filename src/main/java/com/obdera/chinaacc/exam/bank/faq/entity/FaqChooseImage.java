/*
 * Holds one image's file path as read from the media store. ChooseItemClickListener uses this path
 * as the selection key.
 */
package com.obdera.chinaacc.exam.bank.faq.entity;

import java.io.Serializable;

/**
 * 相册里可选的一张图片
 */
public class FaqChooseImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
