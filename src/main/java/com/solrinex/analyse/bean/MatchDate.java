/*
 * Holds a date as year, month and day strings plus a weekday index from 0 to 6, which
 * getWeekdayName turns into a Chinese weekday name through a fixed array.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：赛事页日期栏中的一天
 */
public class MatchDate implements Serializable {

	private static final String[] WEEKDAY_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六"};

	private String year;
	private String month;
	private String day;
	/** 0 星期日 ... 6 星期六 */
	private int dayOfWeek;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/** 星期几, from dayOfWeek */
	public String getWeekdayName() {
		// Indexes straight into the array: 0 gives 星期日 and 6 gives 星期六, while any value outside
		// 0–6 throws ArrayIndexOutOfBoundsException. Calendar.DAY_OF_WEEK runs from 1 to 7, so
		// subtract 1 before passing it to setDayOfWeek.
		return WEEKDAY_NAMES[dayOfWeek];
	}
}
