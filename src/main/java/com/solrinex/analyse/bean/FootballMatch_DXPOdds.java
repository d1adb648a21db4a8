package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：足球比赛一家公司的大小球赔率
 * <p>
 * index holds company_id, line company_name and status the update time; the live and initial
 * values are end_dq/end_pk/end_xq and dq/pk/xq as text.
 */
public class FootballMatch_DXPOdds implements Serializable {

	private int index;
	private String line;
	private String liveLine;
	private String liveOver;
	private String liveUnder;
	private String initialLine;
	private String initialOver;
	private String initialUnder;
	private int status;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getLiveLine() {
		return liveLine;
	}

	public void setLiveLine(String liveLine) {
		this.liveLine = liveLine;
	}

	public String getLiveOver() {
		return liveOver;
	}

	public void setLiveOver(String liveOver) {
		this.liveOver = liveOver;
	}

	public String getLiveUnder() {
		return liveUnder;
	}

	public void setLiveUnder(String liveUnder) {
		this.liveUnder = liveUnder;
	}

	public String getInitialLine() {
		return initialLine;
	}

	public void setInitialLine(String initialLine) {
		this.initialLine = initialLine;
	}

	public String getInitialOver() {
		return initialOver;
	}

	public void setInitialOver(String initialOver) {
		this.initialOver = initialOver;
	}

	public String getInitialUnder() {
		return initialUnder;
	}

	public void setInitialUnder(String initialUnder) {
		this.initialUnder = initialUnder;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
