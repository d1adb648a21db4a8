/*
 * Holds one banner entry; type tells a reader whether to load imageUrl as a web address or local
 * path, or to use resId.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：首页滚动图
 */
public class MatchItem implements Serializable {

	/** 图片来源：0 网络地址 1 应用资源 2 本地文件 */
	private int type;
	/** banner_url，图片地址或本地路径 */
	private String imageUrl;
	/** banner_link，点击打开的网页 */
	private String link;
	/** 图片来源为应用资源时的资源id */
	private int resId;

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns 0 when setType was never called, which the field codes treat as a network address.
	 */
	public int getType() {
		return type;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public int getResId() {
		return resId;
	}
}
