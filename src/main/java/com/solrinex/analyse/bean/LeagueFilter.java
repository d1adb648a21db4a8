/*
 * The name and match count are fixed at construction; only the selected flag can change, and it
 * starts as false, so a filter screen toggles it in place on shared instances.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：赛事筛选中的一个联赛，带该联赛的比赛场数和是否选中
 */
public class LeagueFilter implements Serializable {

	private String name;
	private int count;
	private boolean selected;

	public LeagueFilter(String name, int count) {
		this.name = name;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
