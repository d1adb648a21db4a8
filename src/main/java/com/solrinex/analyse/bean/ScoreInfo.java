package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：比赛事件
 * <p>
 * isHost is 1 for the host side, and label holds the player ("up*down" for a substitution).
 */
public class ScoreInfo implements Serializable {

	private int eventTime;
	private int eventType;
	private int isHost;
	private String label;

	public int getEventTime() {
		return eventTime;
	}

	public void setEventTime(int eventTime) {
		this.eventTime = eventTime;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getIsHost() {
		return isHost;
	}

	public void setIsHost(int isHost) {
		this.isHost = isHost;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
