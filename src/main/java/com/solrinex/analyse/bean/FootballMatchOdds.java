/*
 * Holds one football match row for the odds list, plus two FootballMatchOdds_Odds objects for the
 * normal and handicap markets. Raw odds are stored as doubles, but the inner getters return
 * display text through formatOdds, so callers never get the numbers back. An odds value of 0,
 * including one that was never set, reads as "——"; any other value goes through
 * FormatUtils.formatDecimal.
 */
package com.solrinex.analyse.bean;

import com.solrinex.analyse.util.FormatUtils;

import java.io.Serializable;

/**
 * 用途：足球比赛赔率（今日赛事赔率列表）
 * <p>
 * ballDateTime is in unix seconds and letNum holds the handicap goals (let_num). fullTimeOdds
 * holds the 胜平负 odds (normal), handicapOdds the 让球胜平负 odds (letbool).
 */
public class FootballMatchOdds implements Serializable {

	private int matchId;
	private String ballWeek;
	private String league;
	private String ballSn;
	private int ballDateTime;
	private String host;
	private String visitor;
	private int letNum;
	/**
	 * Both odds objects stay null until they are set, so callers must check them before calling
	 * their getters.
	 */
	private FootballMatchOdds_Odds fullTimeOdds;
	private FootballMatchOdds_Odds handicapOdds;

	public int getMatchId() {
		return matchId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	public String getBallWeek() {
		return ballWeek;
	}

	public void setBallWeek(String ballWeek) {
		this.ballWeek = ballWeek;
	}

	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public String getBallSn() {
		return ballSn;
	}

	public void setBallSn(String ballSn) {
		this.ballSn = ballSn;
	}

	public int getBallDateTime() {
		return ballDateTime;
	}

	public void setBallDateTime(int ballDateTime) {
		this.ballDateTime = ballDateTime;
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

	public int getLetNum() {
		return letNum;
	}

	public void setLetNum(int letNum) {
		this.letNum = letNum;
	}

	public FootballMatchOdds_Odds getFullTimeOdds() {
		return fullTimeOdds;
	}

	public void setFullTimeOdds(FootballMatchOdds_Odds fullTimeOdds) {
		this.fullTimeOdds = fullTimeOdds;
	}

	public FootballMatchOdds_Odds getHandicapOdds() {
		return handicapOdds;
	}

	public void setHandicapOdds(FootballMatchOdds_Odds handicapOdds) {
		this.handicapOdds = handicapOdds;
	}

	/** 0 means no odds and shows "——" */
	private static String formatOdds(double odds) {
		// Uses an exact comparison, so only a value equal to 0 counts as missing. For example, 0.0
		// gives "——", while 1.85 is formatted by FormatUtils.
		return odds != 0 ? FormatUtils.formatDecimal(odds) : "——";
	}

	/**
	 * 胜平负赔率; the getters return display text
	 */
	public class FootballMatchOdds_Odds implements Serializable {
		private double win;
		private double draw;
		private double lose;

		/**
		 * The setters take doubles but the getters return Strings, so a stored value cannot be
		 * read back as a number.
		 */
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
