/*
 * Holds one company's Asian-handicap quote for a match, with the live and initial home, line and
 * away values kept as server text and never parsed. Each field is set and read back unchanged. A
 * caller that needs numbers must parse them itself and deal with text that is not numeric.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：足球比赛一家公司的亚盘赔率
 * <p>
 * time holds the update time; the live and initial home, line and away values are
 * end_zp/end_pk/end_fp and zp/pk/fp as text.
 */
public class FootballMatch_AsianOdds implements Serializable {

	private int companyId;
	private String companyName;
	/**
	 * The live values sit beside the initial ones so both can be shown side by side; nothing here
	 * relates or compares the two sets.
	 */
	private String liveHome;
	private String liveLine;
	private String liveAway;
	private String initialHome;
	private String initialLine;
	private String initialAway;
	/**
	 * An int seconds value according to the class notes; it is only ever written in this class.
	 */
	private int time;

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getLiveHome() {
		return liveHome;
	}

	public void setLiveHome(String liveHome) {
		this.liveHome = liveHome;
	}

	public String getLiveLine() {
		return liveLine;
	}

	public void setLiveLine(String liveLine) {
		this.liveLine = liveLine;
	}

	public String getLiveAway() {
		return liveAway;
	}

	public void setLiveAway(String liveAway) {
		this.liveAway = liveAway;
	}

	public String getInitialHome() {
		return initialHome;
	}

	public void setInitialHome(String initialHome) {
		this.initialHome = initialHome;
	}

	public String getInitialLine() {
		return initialLine;
	}

	public void setInitialLine(String initialLine) {
		this.initialLine = initialLine;
	}

	public String getInitialAway() {
		return initialAway;
	}

	public void setInitialAway(String initialAway) {
		this.initialAway = initialAway;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
