/*
 * Holds one forecast entry (id, serial, title, HTML content, price, and hit and match counts), set
 * and read back unchanged with no validation. Several field names differ from the server keys and
 * meanings noted beside the fields, so go by those notes: getRatio returns the price, getLoseCount
 * the ball_status code and getTotalCount the is_buy flag.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：一条预测（单类预测列表与预测详情）
 */
public class Forecast_SingleTypeDetails implements Serializable {

	/** ploy_id */
	private int typeId;
	/** 编号 ploy_sn */
	private String ploySn;
	/** 标题 ploy_title */
	private String ployTitle;
	/** 内容 ploy_content (HTML) */
	private String ployContent;
	/** 价格 ploy_price */
	private double ratio;
	/** ball_status: 1 可购买, 2 已开赛, 3 已结束 */
	private int loseCount;
	/** 命中场数 is_hit */
	private int hitCount;
	/** 赛事场数 is_count */
	private int matchCount;
	/** is_buy: 1 已购买 */
	private int totalCount;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getPloySn() {
		return ploySn;
	}

	public void setPloySn(String ploySn) {
		this.ploySn = ploySn;
	}

	public String getPloyTitle() {
		return ployTitle;
	}

	public void setPloyTitle(String ployTitle) {
		this.ployTitle = ployTitle;
	}

	public String getPloyContent() {
		return ployContent;
	}

	/**
	 * Stored as raw HTML; nothing here escapes or strips it, so the display code decides how to
	 * render it.
	 */
	public void setPloyContent(String ployContent) {
		this.ployContent = ployContent;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public int getLoseCount() {
		return loseCount;
	}

	public void setLoseCount(int loseCount) {
		this.loseCount = loseCount;
	}

	/**
	 * Together with matchCount this gives a record: hitCount 3 and matchCount 5 read as 3 of 5.
	 * Both are 0 until set, so guard against dividing by zero when forming a rate.
	 */
	public int getHitCount() {
		return hitCount;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public int getMatchCount() {
		return matchCount;
	}

	public void setMatchCount(int matchCount) {
		this.matchCount = matchCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
