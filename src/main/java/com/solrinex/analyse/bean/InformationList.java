package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：资讯列表的一条
 * 首页用 setId/setComments/setTitleImg 填写，资讯列表用 setNewsId/setReadCount/setPublishDate，
 * 两组名字指向同一字段（publishDate 存的是标题图片地址 title_img）。
 */
public class InformationList implements Serializable {

	/** id */
	private int id;
	/** comments，评论数 */
	private int comments;
	/** title */
	private String title;
	/** title_img，标题图片地址 */
	private String titleImg;
	/** author */
	private String author;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNewsId() {
		return id;
	}

	public void setNewsId(int newsId) {
		this.id = newsId;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getReadCount() {
		return comments;
	}

	public void setReadCount(int readCount) {
		this.comments = readCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getPublishDate() {
		return titleImg;
	}

	public void setPublishDate(String publishDate) {
		this.titleImg = publishDate;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
