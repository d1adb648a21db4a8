package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：推荐所含的一场比赛
 * 适配器显示为 “联赛  主队 VS 客队”：getHomeName 为联赛，getShortName 为主队，getLogoUrl 为客队。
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

	public void setTeamNo(int teamNo) {
		this.ballId = teamNo;
	}

	public void setBallId(int ballId) {
		this.ballId = ballId;
	}

	public void setTeamId(int teamId) {
		this.ballType = teamId;
	}

	public void setBallType(int ballType) {
		this.ballType = ballType;
	}

	public String getHomeName() {
		return league;
	}

	public void setHomeName(String homeName) {
		this.league = homeName;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public String getShortName() {
		return host;
	}

	public void setShortName(String shortName) {
		this.host = shortName;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getLogoUrl() {
		return visitor;
	}

	public void setLogoUrl(String logoUrl) {
		this.visitor = logoUrl;
	}

	public void setVisitor(String visitor) {
		this.visitor = visitor;
	}
}
