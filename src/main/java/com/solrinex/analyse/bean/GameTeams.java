/*
 * Holds one match in a recommendation. ballId and ballType are only written; league, host and
 * visitor have getters and come back unchanged, or null if they were never set.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：推荐所含的一场比赛
 * 适配器显示为 “联赛  主队 VS 客队”。
 */
public class GameTeams implements Serializable {

	/** ball_id */
	private int ballId;
	/** ball_type */
	private int ballType;
	/** ball_league */
	private String league;
	/** ball_host */
	private String host;
	/** ball_visitor */
	private String visitor;

	public void setBallId(int ballId) {
		this.ballId = ballId;
	}

	public void setBallType(int ballType) {
		this.ballType = ballType;
	}

	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getVisitor() {
		return visitor;
	}

	public void setVisitor(String visitor) {
		this.visitor = visitor;
	}
}
