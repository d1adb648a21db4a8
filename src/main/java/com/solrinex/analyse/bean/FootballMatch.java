package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * Plain data holder with no validation; every setter stores its argument exactly as given. Unset
 * int fields read as 0, so a home or away score of 0 cannot be told apart from a score that was
 * never set. Unset String fields stay null.
 */
public class FootballMatch implements Serializable {

	private int matchNo;
	private String leagueName;
	/**
	 * Held as a raw long with no unit conversion in this class, so the code that sets it and the
	 * code that reads it must use the same unit.
	 */
	private long matchTime;
	private String homeTeam;
	private String awayTeam;
	private String status;
	private int homeScore;
	private int awayScore;
	private int homeRank;
	private int awayRank;
	private int homeRating;
	private int awayRating;
	private int drawRating;
	private String halfScore;
	private String handicap;
	private String oddsInfo;

	public int getMatchNo() {
		return matchNo;
	}

	public void setMatchNo(int matchNo) {
		this.matchNo = matchNo;
	}

	public int getMatchId() {
		return matchNo;
	}

	public void setMatchId(int matchId) {
		this.matchNo = matchId;
	}

	public void setLeagueName(String name) {
		this.leagueName = name;
	}

	public long getMatchTime() {
		return matchTime;
	}

	public void setMatchTime(long matchTime) {
		this.matchTime = matchTime;
	}

	public String getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(String homeTeam) {
		this.homeTeam = homeTeam;
	}

	public String getAwayTeam() {
		return awayTeam;
	}

	public void setAwayTeam(String awayTeam) {
		this.awayTeam = awayTeam;
	}

	/**
	 * Team A (the host) is shown from awayTeam, as the details screen does (tv_a_name).
	 */
	public void setTeamAName(String name) {
		this.awayTeam = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Team B (the visitor) is shown from status, as the details screen does (tv_b_name).
	 */
	public void setTeamBName(String name) {
		this.status = name;
	}

	public int getHomeScore() {
		return homeScore;
	}

	public void setHomeScore(int homeScore) {
		this.homeScore = homeScore;
	}

	public int getAwayScore() {
		return awayScore;
	}

	public void setAwayScore(int awayScore) {
		this.awayScore = awayScore;
	}

	public int getHomeRank() {
		return homeRank;
	}

	public void setHomeRank(int homeRank) {
		this.homeRank = homeRank;
	}

	public int getAwayRank() {
		return awayRank;
	}

	public void setAwayRank(int awayRank) {
		this.awayRank = awayRank;
	}

	public int getHomeRating() {
		return homeRating;
	}

	public void setHomeRating(int homeRating) {
		this.homeRating = homeRating;
	}

	public int getAwayRating() {
		return awayRating;
	}

	public void setAwayRating(int awayRating) {
		this.awayRating = awayRating;
	}

	public int getDrawRating() {
		return drawRating;
	}

	public void setDrawRating(int drawRating) {
		this.drawRating = drawRating;
	}

	public String getHalfScore() {
		return halfScore;
	}

	public void setHalfScore(String halfScore) {
		this.halfScore = halfScore;
	}

	public String getHandicap() {
		return handicap;
	}

	public void setHandicap(String handicap) {
		this.handicap = handicap;
	}

	public String getOddsInfo() {
		return oddsInfo;
	}

	public void setOddsInfo(String oddsInfo) {
		this.oddsInfo = oddsInfo;
	}
}
