/*
 * Serializable holder for one basketball match's schedule, teams, logos, status and score, with
 * plain accessors and no checks between fields.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：篮球比赛
 */
public class BasketballMatch implements Serializable{
    /**
     * matchId stays 0 until setMatchId is called.
     */
    private int matchId;
    /**
     * ballWeek has a setter but no getter, so it can be written through this class but not read
     * back.
     */
    private String ballWeek;
    /**
     * startTime is a long and matchTime is separate text; setting one does not update the other,
     * so callers must keep them consistent.
     */
    private long startTime;
    private String visitorTeam;
    private String league;
    private String hostTeam;
    /**
     * isCare and ballStatus are raw ints with no range check; any value set is returned unchanged.
     */
    private int isCare;
    private int ballStatus;
    private String matchTime;
    /**
     * hostImg and visitorImg are kept as the strings given; nothing here loads or checks them.
     */
    private String hostImg;
    private String visitorImg;
    /**
     * Scores default to 0 when unset, so a match with no score yet reads as 0 to 0 here.
     */
    private int hostScore;
    private int guestScore;

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public void setBallWeek(String ballWeek) {
        this.ballWeek = ballWeek;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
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

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public int getHostScore() {
        return hostScore;
    }

    public void setHostScore(int hostScore) {
        this.hostScore = hostScore;
    }

    public int getGuestScore() {
        return guestScore;
    }

    public void setGuestScore(int guestScore) {
        this.guestScore = guestScore;
    }
}
