/*
 * Holds one row of the news list, with each value set and read back unchanged; nothing here checks
 * for a null or empty title or titleImg.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：资讯列表的一条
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

	/**
	 * An int count that reads 0 until it is set.
	 */
	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getComments() {
		return comments;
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

	public String getTitleImg() {
		return titleImg;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
