package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：比赛的网站推荐（extra.ploy_self）
 * count 为 id，ratio 为 total_chance，content 为 title（HTML）。
 */
public class WebMatchRecommendContent implements Serializable {

	private int count;
	private double ratio;
	private String content;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
