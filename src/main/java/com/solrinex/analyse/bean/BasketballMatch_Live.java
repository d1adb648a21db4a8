package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：篮球比赛实时数据
 */
public class BasketballMatch_Live implements Serializable{
    private int homeScore;
    private int awayScore;
    private int homeFouls;
    private int awayFouls;
    private int homeTimeouts;
    private int awayTimeouts;
    private int period;
    private int minute;
    private int homeRebounds;
    private int awayRebounds;
    /**
     * Placeholder shown when a statistic is not positive.
     */
    private String emptyText="——";

    /**
     * Getters return text and setters take ints. The numbers cannot be read back as ints.
     */
    public String getHomeScore() {
        return formatValue(homeScore,emptyText);
    }

    public void setHomeScore(int homeScore) {
        this.homeScore = homeScore;
    }

    public String getAwayScore() {
        return formatValue(awayScore,emptyText);
    }

    public void setAwayScore(int awayScore) {
        this.awayScore = awayScore;
    }

    public String getHomeFouls() {
        return formatValue(homeFouls,emptyText);
    }

    public void setHomeFouls(int homeFouls) {
        this.homeFouls = homeFouls;
    }

    public String getAwayFouls() {
        return formatValue(awayFouls,emptyText);
    }

    public void setAwayFouls(int awayFouls) {
        this.awayFouls = awayFouls;
    }

    public String getAwayTimeouts() {
        return formatValue(awayTimeouts,emptyText);
    }

    public void setAwayTimeouts(int awayTimeouts) {
        this.awayTimeouts = awayTimeouts;
    }

    public String getHomeRebounds() {
        return formatValue(homeRebounds,emptyText);
    }

    public void setHomeRebounds(int homeRebounds) {
        this.homeRebounds = homeRebounds;
    }

    public String getAwayRebounds() {
        return formatValue(awayRebounds,emptyText);
    }

    public void setAwayRebounds(int awayRebounds) {
        this.awayRebounds = awayRebounds;
    }

    public String getMinute() {
        return formatValue(minute,emptyText);
    }

    /**
     * Setter placed out of order. It still feeds getHomeTimeouts.
     */
    public void setHomeTimeouts(int homeTimeouts) {    this.homeTimeouts = homeTimeouts;    }

    public String getHomeTimeouts() {
        return formatValue(homeTimeouts,emptyText);
    }

    public String getPeriod() {
        return formatValue(period,emptyText);
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * 格式化数据
     */
    public String formatValue(int value, String defaultStr) {
        // Only positive values are shown. For example, 87 gives "87", while 0 or -1 gives
        // defaultStr, so a real score of 0 also shows "——".
        if (value> 0) {
            defaultStr = value+"";
        }

        return defaultStr;
    }
}
