package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：赛事页日期栏中的一天
 * <p>
 * matchDate holds the year, startTime the two-digit month and endTime the two-digit day.
 */
public class MatchDate implements Serializable {

	private static final String[] WEEKDAY_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六"};

	private String matchDate;
	private String startTime;
	private String endTime;
	/** 0 星期日 ... 6 星期六 */
	private int dayOfWeek;

	public String getMatchDate() {
		return matchDate;
	}

	public void setMatchDate(String matchDate) {
		this.matchDate = matchDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/** 星期几, from dayOfWeek */
	public String getWeekdayName() {
		return WEEKDAY_NAMES[dayOfWeek];
	}
}
