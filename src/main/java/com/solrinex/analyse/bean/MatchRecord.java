/*
 * Holds seven text values of a payment request as plain get/set pairs; each value is stored and
 * returned exactly as set, never parsed or checked, and stays null until its setter runs.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：微信支付参数（rechargeGold 返回的 extra.data）
 * matchName 为 appid，homeName 为 partnerid，awayName 为 prepayid，startTime 为 package，
 * endTime 为 noncestr，venue 为 timestamp，weather 为 sign。
 */
public class MatchRecord implements Serializable {

	private String matchName;
	private String homeName;
	private String awayName;
	private String startTime;
	private String endTime;
	/**
	 * Kept as a String even though it carries a timestamp, so the text is returned exactly as
	 * received, with no number conversion.
	 */
	private String venue;
	private String weather;

	/**
	 * Like every getter here, returns the stored reference unchanged, or null if the matching
	 * setter never ran.
	 */
	public String getMatchName() {
		return matchName;
	}

	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public String getAwayName() {
		return awayName;
	}

	public void setAwayName(String awayName) {
		this.awayName = awayName;
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * Stores the package text as given; nothing here joins, trims or escapes it.
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getVenue() {
		return venue;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}
}
