package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：篮球比赛
 */
public class BasketballMatch implements Serializable{
    /**
     * Plain serializable bean. Unset ints read as 0 and unset strings as null.
     */
    private int matchId;
    /**
     * leagueName has a setter but no getter, so it can be written through this class but not read
     * back.
     */
    private String leagueName;
    /**
     * Held as a long, so values beyond the int range fit.
     */
    private long startTime;
    private String status;
    private String homeTeam;
    private String awayTeam;
    /**
     * Scores are returned as raw ints, so 0 stays 0. BasketballMatch_Live shows a placeholder
     * instead.
     */
    private int homeScore;
    private int awayScore;
    private String note;
    private String venue;
    private String round;
    /**
     * period and minute are also raw. No range check limits them to valid periods or minutes.
     */
    private int period;
    private int minute;

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(int homeScore) {
        this.homeScore = homeScore;
    }

    public int getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(int awayScore) {
        this.awayScore = awayScore;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
