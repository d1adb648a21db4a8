/*
 * Plain holder for one text-commentary entry: values are set and read back unchanged, with no
 * checks.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：文字直播的一条：liveMinute 为比赛分钟 (live_minute)，liveText 为直播文字 (live_text)
 */
public class CodeName implements Serializable {

	private int liveMinute;
	private String liveText;

	public int getLiveMinute() {
		return liveMinute;
	}

	public void setLiveMinute(int liveMinute) {
		this.liveMinute = liveMinute;
	}

	public String getLiveText() {
		return liveText;
	}

	public void setLiveText(String liveText) {
		this.liveText = liveText;
	}
}
