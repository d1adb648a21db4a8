package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：文字直播的一条：code 为比赛分钟 (live_minute)，name 为直播文字 (live_text)
 */
public class CodeName implements Serializable {

	private int code;
	private String name;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
