/*
 * Holds one banner's picture address and click link. getImgUrl and getImageUrl both return the
 * same field.
 */
package com.obdera.chinaacc.exam.bank.app.entity;

import java.io.Serializable;

/**
 * 广告栏（banner）条目：图片地址和点击链接。广告接口的 resulturl[]{imgurl, linkurl}。
 */
public class AdEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgUrl;

	private String linkUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/** The banner pager reads the picture under this name. */
	public String getImageUrl() {
		return imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
