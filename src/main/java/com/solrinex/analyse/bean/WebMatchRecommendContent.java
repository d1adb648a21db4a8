/*
 * Serializable holder for a recommendation's id, total chance and content; the setters store any
 * value as given, with no checks, so content may be null or empty.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：比赛的网站推荐（extra.ploy_self）
 * content 为 title（HTML）。
 */
public class WebMatchRecommendContent implements Serializable {

	private int id;
	private double totalChance;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getTotalChance() {
		return totalChance;
	}

	public void setTotalChance(double totalChance) {
		this.totalChance = totalChance;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
