/*
 * Immutable pairing of a ball type, one category code and a name, handed to the pager adapters so
 * each page knows which list to request.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：列表分类（球类 + 分类），用作分页和请求参数
 * 第二个参数在分析师列表中作 view_type（getViewType），在推荐列表中作 ploy_type（getPloyType）。
 */
public class BallGameType implements Serializable {

	/** ball_type：1 足球 2 篮球 */
	private int ballType;
	/** view_type / ploy_type */
	private int ployType;
	/** 分类名称 */
	private String name;

	public BallGameType(int ballType, int ployType, String name) {
		this.ballType = ballType;
		this.ployType = ployType;
		this.name = name;
	}

	public int getBallType() {
		return ballType;
	}

	public int getPloyType() {
		return ployType;
	}

	/**
	 * Returns the same field as getPloyType, so the two names always give the same value.
	 */
	public int getViewType() {
		return ployType;
	}
}
