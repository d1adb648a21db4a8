package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：一家公司大小球赔率的一次变化
 * <p>
 * time holds the change time ("time", unix seconds), over "dq", line "pk"
 * and under "xq".
 */
public class FootballMatch_CompanyDXPOddsListMessage implements Serializable {

	private int time;
	private String over;
	private String line;
	private String under;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getOver() {
		return over;
	}

	public void setOver(String over) {
		this.over = over;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getUnder() {
		return under;
	}

	public void setUnder(String under) {
		this.under = under;
	}
}
