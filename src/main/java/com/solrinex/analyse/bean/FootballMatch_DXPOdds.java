/*
 * Holds one company's over/under quote for a match, with the live and initial over, line and under
 * values kept as server text and never parsed. Each field is set and read back unchanged. A caller
 * that needs numbers must parse them itself and deal with text that is not numeric.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：足球比赛一家公司的大小球赔率
 * <p>
 * time holds the update time; the live and initial over, line and under values are
 * end_dq/end_pk/end_xq and dq/pk/xq as text.
 */
public class FootballMatch_DXPOdds implements Serializable {

	private int companyId;
	private String companyName;
	/**
	 * The live values sit beside the initial ones so both can be shown side by side; nothing here
	 * relates or compares the two sets.
	 */
	private String liveOver;
	private String liveLine;
	private String liveUnder;
	private String initialOver;
	private String initialLine;
	private String initialUnder;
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

	public String getLiveOver() {
		return liveOver;
	}

	public void setLiveOver(String liveOver) {
		this.liveOver = liveOver;
	}

	public String getLiveLine() {
		return liveLine;
	}

	public void setLiveLine(String liveLine) {
		this.liveLine = liveLine;
	}

	public String getLiveUnder() {
		return liveUnder;
	}

	public void setLiveUnder(String liveUnder) {
		this.liveUnder = liveUnder;
	}

	public String getInitialOver() {
		return initialOver;
	}

	public void setInitialOver(String initialOver) {
		this.initialOver = initialOver;
	}

	public String getInitialLine() {
		return initialLine;
	}

	public void setInitialLine(String initialLine) {
		this.initialLine = initialLine;
	}

	public String getInitialUnder() {
		return initialUnder;
	}

	public void setInitialUnder(String initialUnder) {
		this.initialUnder = initialUnder;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
