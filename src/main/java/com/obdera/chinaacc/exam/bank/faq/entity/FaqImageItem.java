/*
 * Groups images under one media-store album. FaqImageRepository creates one per bucket id and
 * appends images through getImages.
 */
package com.obdera.chinaacc.exam.bank.faq.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表里的一个相册：相册名和其中的图片；selected 标记当前选中的那个
 */
public class FaqImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean selected;
    private String bucketName;
    /**
     * Created with the item and has no setter, so getImages always returns this same live list,
     * never null.
     */
    private List<FaqChooseImage> images = new ArrayList<FaqChooseImage>();

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public List<FaqChooseImage> getImages() {
        return images;
    }
}
