package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：足球比赛一家公司的亚盘赔率
 * <p>
 * index holds company_id, handicapLine company_name and status the update time; the live and
 * initial values are end_zp/end_pk/end_fp and zp/pk/fp as text.
 */
public class FootballMatch_AsianOdds implements Serializable {

	private int index;
	private String handicapLine;
	private String liveLine;
	private String liveHome;
	private String liveAway;
	private String initialLine;
	private String initialHome;
	private String initialAway;
	private int status;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getHandicapLine() {
		return handicapLine;
	}

	public void setHandicapLine(String handicapLine) {
		this.handicapLine = handicapLine;
	}

	public String getLiveLine() {
		return liveLine;
	}

	public void setLiveLine(String liveLine) {
		this.liveLine = liveLine;
	}

	public String getLiveHome() {
		return liveHome;
	}

	public void setLiveHome(String liveHome) {
		this.liveHome = liveHome;
	}

	public String getLiveAway() {
		return liveAway;
	}

	public void setLiveAway(String liveAway) {
		this.liveAway = liveAway;
	}

	public String getInitialLine() {
		return initialLine;
	}

	public void setInitialLine(String initialLine) {
		this.initialLine = initialLine;
	}

	public String getInitialHome() {
		return initialHome;
	}

	public void setInitialHome(String initialHome) {
		this.initialHome = initialHome;
	}

	public String getInitialAway() {
		return initialAway;
	}

	public void setInitialAway(String initialAway) {
		this.initialAway = initialAway;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
