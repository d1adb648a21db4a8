package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：资讯详情
 * <p>
 * infoId holds the article id, comments its comment count ("comments") and url the page
 * URL ("url").
 */
public class InformationDetail implements Serializable {

	private int infoId;
	private int comments;
	private String url;

	public int getInfoId() {
		return infoId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
