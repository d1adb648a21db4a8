package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：一家公司亚盘赔率的一次变化
 * <p>
 * time holds the change time ("time", unix seconds), home "zp", line "pk"
 * and away "fp".
 */
public class FootballMatch_CompanyAsianOddsListMessage implements Serializable {

	private int time;
	private String home;
	private String line;
	private String away;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getAway() {
		return away;
	}

	public void setAway(String away) {
		this.away = away;
	}
}
