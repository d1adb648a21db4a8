/*
 * Serializable data holder for one football match: its number, kick-off time, league, both team
 * names and images, an int care flag, an int status code, minutes played, half-time and full-time
 * scores for each side, and a broadcast link. Values go in and come out unchanged through plain
 * setters and getters, with no checks or defaults. Unset ints therefore read as 0 and unset
 * strings as null.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

public class FootballMatch implements Serializable {

	/**
	 * One backing field serves both the MatchNo and the MatchId accessor pairs, so writing through
	 * either pair changes what both getters return.
	 */
	private int matchNo;
	private String ballWeek;
	private long matchTime;
	private String league;
	private String hostTeam;
	private String visitorTeam;
	private int isCare;
	private int ballStatus;
	private int playedMinutes;
	/**
	 * Half-court and full-court scores are stored separately for each side, and nothing here
	 * checks that they agree with each other.
	 */
	private int hostHalfCourt;
	private int guestHalfCourt;
	private int hostFullCourt;
	private int guestFullCourt;
	private String hostImg;
	private String visitorImg;
	private String broadcastUrl;

	public int getMatchNo() {
		return matchNo;
	}

	public void setMatchNo(int matchNo) {
		this.matchNo = matchNo;
	}

	/**
	 * Alias of getMatchNo: after setMatchNo(12), getMatchId() returns 12.
	 */
	public int getMatchId() {
		return matchNo;
	}

	public void setMatchId(int matchId) {
		this.matchNo = matchId;
	}

	public void setBallWeek(String name) {
		this.ballWeek = name;
	}

	public long getMatchTime() {
		return matchTime;
	}

	public void setMatchTime(long matchTime) {
		this.matchTime = matchTime;
	}

	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public String getHostTeam() {
		return hostTeam;
	}

	public void setHostTeam(String hostTeam) {
		this.hostTeam = hostTeam;
	}

	public String getVisitorTeam() {
		return visitorTeam;
	}

	public void setVisitorTeam(String visitorTeam) {
		this.visitorTeam = visitorTeam;
	}

	public int getIsCare() {
		return isCare;
	}

	public void setIsCare(int isCare) {
		this.isCare = isCare;
	}

	public int getBallStatus() {
		return ballStatus;
	}

	public void setBallStatus(int ballStatus) {
		this.ballStatus = ballStatus;
	}

	public int getPlayedMinutes() {
		return playedMinutes;
	}

	public void setPlayedMinutes(int playedMinutes) {
		this.playedMinutes = playedMinutes;
	}

	public int getHostHalfCourt() {
		return hostHalfCourt;
	}

	public void setHostHalfCourt(int hostHalfCourt) {
		this.hostHalfCourt = hostHalfCourt;
	}

	public int getGuestHalfCourt() {
		return guestHalfCourt;
	}

	public void setGuestHalfCourt(int guestHalfCourt) {
		this.guestHalfCourt = guestHalfCourt;
	}

	public int getHostFullCourt() {
		return hostFullCourt;
	}

	public void setHostFullCourt(int hostFullCourt) {
		this.hostFullCourt = hostFullCourt;
	}

	public int getGuestFullCourt() {
		return guestFullCourt;
	}

	public void setGuestFullCourt(int guestFullCourt) {
		this.guestFullCourt = guestFullCourt;
	}

	public String getHostImg() {
		return hostImg;
	}

	public void setHostImg(String hostImg) {
		this.hostImg = hostImg;
	}

	public String getVisitorImg() {
		return visitorImg;
	}

	public void setVisitorImg(String visitorImg) {
		this.visitorImg = visitorImg;
	}

	public String getBroadcastUrl() {
		return broadcastUrl;
	}

	public void setBroadcastUrl(String broadcastUrl) {
		this.broadcastUrl = broadcastUrl;
	}
}
