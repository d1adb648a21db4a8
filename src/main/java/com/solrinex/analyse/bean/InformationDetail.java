package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：资讯详情
 * <p>
 * infoId holds the article id, infoType its comment count ("comments") and infoContent the page
 * URL ("url").
 */
public class InformationDetail implements Serializable {

	private int infoId;
	private int infoType;
	private String infoContent;

	public int getInfoId() {
		return infoId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getInfoContent() {
		return infoContent;
	}

	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}
}
