package com.solrinex.analyse.bean;

import com.solrinex.analyse.util.FormatUtils;

import java.io.Serializable;

/**
 * 用途：足球比赛赔率（今日赛事赔率列表）
 * <p>
 * sortOrder holds ball_id, league ball_week, status ball_league, handicap ball_sn, homeRank
 * ball_date_time (unix seconds), scoreLine the host, halfScore the visitor and awayRank the
 * handicap goals (let_num). homeOdds holds the 胜平负 odds (normal), awayOdds the 让球胜平负 odds
 * (letbool).
 */
public class FootballMatchOdds implements Serializable {

	private int sortOrder;
	private String league;
	private String status;
	private String handicap;
	private int homeRank;
	private String scoreLine;
	private String halfScore;
	private int awayRank;
	private FootballMatchOdds_Odds homeOdds;
	private FootballMatchOdds_Odds awayOdds;

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getHandicap() {
		return handicap;
	}

	public void setHandicap(String handicap) {
		this.handicap = handicap;
	}

	public int getHomeRank() {
		return homeRank;
	}

	public void setHomeRank(int homeRank) {
		this.homeRank = homeRank;
	}

	public String getScoreLine() {
		return scoreLine;
	}

	public void setScoreLine(String scoreLine) {
		this.scoreLine = scoreLine;
	}

	public String getHalfScore() {
		return halfScore;
	}

	public void setHalfScore(String halfScore) {
		this.halfScore = halfScore;
	}

	public int getAwayRank() {
		return awayRank;
	}

	public void setAwayRank(int awayRank) {
		this.awayRank = awayRank;
	}

	public FootballMatchOdds_Odds getHomeOdds() {
		return homeOdds;
	}

	public void setHomeOdds(FootballMatchOdds_Odds homeOdds) {
		this.homeOdds = homeOdds;
	}

	public FootballMatchOdds_Odds getAwayOdds() {
		return awayOdds;
	}

	public void setAwayOdds(FootballMatchOdds_Odds awayOdds) {
		this.awayOdds = awayOdds;
	}

	/** 0 means no odds and shows "——" */
	private static String formatOdds(double odds) {
		return odds != 0 ? FormatUtils.formatDecimal(odds) : "——";
	}

	/**
	 * 胜平负赔率; the getters return display text
	 */
	public class FootballMatchOdds_Odds implements Serializable {
		private double win;
		private double draw;
		private double lose;

		public String getWin() {
			return formatOdds(win);
		}

		public void setWin(double win) {
			this.win = win;
		}

		public String getDraw() {
			return formatOdds(draw);
		}

		public void setDraw(double draw) {
			this.draw = draw;
		}

		public String getLose() {
			return formatOdds(lose);
		}

		public void setLose(double lose) {
			this.lose = lose;
		}
	}
}
