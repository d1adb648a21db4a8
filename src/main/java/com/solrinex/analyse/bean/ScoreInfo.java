package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：比赛事件
 * <p>
 * losses holds the minute (event_time), wins the event type 1-7 (event_type), draws 1 for the
 * host side (is_host) and label the player ("up*down" for a substitution).
 */
public class ScoreInfo implements Serializable {

	private int losses;
	private int wins;
	private int draws;
	private String label;

	public int getLosses() {
		return losses;
	}

	public void setLosses(int losses) {
		this.losses = losses;
	}

	public int getWins() {
		return wins;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}

	public int getDraws() {
		return draws;
	}

	public void setDraws(int draws) {
		this.draws = draws;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
