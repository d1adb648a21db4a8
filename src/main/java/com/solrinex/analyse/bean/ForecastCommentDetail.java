/*
 * Holds the page URL and comment count of a forecast commentary; the note id is only written, and
 * the other two fields are read back unchanged.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：预测解说详情：页面地址和评论数
 */
public class ForecastCommentDetail implements Serializable {

	private int noteId;
	private String url;
	private int count;

	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
