/*
 * Holds one match's listing details and two odds groups, and turns stored odds into display text
 * through formatOdds. The odds group is a non-static inner class, so each instance belongs to an
 * outer object and uses that object's emptyText, while the handicap value itself stays a raw
 * double.
 */
package com.solrinex.analyse.bean;

import com.solrinex.analyse.util.FormatUtils;

import java.io.Serializable;

/**
 * 用途：篮球比赛赔率
 */
public class BasketballMatchOdds implements Serializable{
    private int matchId;
    /**
     * ballWeek and ballSn are stored as given and not parsed.
     */
    private String ballWeek;
    private String ballSn;
    private String host;
    private String visitor;
    private String league;
    /**
     * ballDateTime defaults to 0 when unset.
     */
    private int ballDateTime;
    private double handicap;
    /**
     * Both groups are null until set; build them with outer.new BasketballMatchOdds_Odds() so they
     * share this object's formatting.
     */
    private BasketballMatchOdds_Odds fullTimeOdds;
    private BasketballMatchOdds_Odds handicapOdds;
    /**
     * Returned by the odds getters whenever a value is exactly 0.
     */
    private String emptyText="——";

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public String getBallWeek() {
        return ballWeek;
    }

    public void setBallWeek(String ballWeek) {
        this.ballWeek = ballWeek;
    }

    public String getBallSn() {
        return ballSn;
    }

    public void setBallSn(String ballSn) {
        this.ballSn = ballSn;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getVisitor() {
        return visitor;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public int getBallDateTime() {
        return ballDateTime;
    }

    public void setBallDateTime(int ballDateTime) {
        this.ballDateTime = ballDateTime;
    }

    /**
     * Unlike the odds, handicap is returned unformatted, so an unset value reads as 0.0.
     */
    public double getHandicap() {
        return handicap;
    }

    public void setHandicap(double handicap) {
        this.handicap = handicap;
    }

    public BasketballMatchOdds_Odds getFullTimeOdds() {
        return fullTimeOdds;
    }

    public void setFullTimeOdds(BasketballMatchOdds_Odds fullTimeOdds) {
        this.fullTimeOdds = fullTimeOdds;
    }

    public BasketballMatchOdds_Odds getHandicapOdds() {
        return handicapOdds;
    }

    public void setHandicapOdds(BasketballMatchOdds_Odds handicapOdds) {
        this.handicapOdds = handicapOdds;
    }

    /**
     * 格式化赔率
     */
    public String formatOdds(double odds, String defaultStr) {
        if (odds != 0) {
            defaultStr= FormatUtils.formatDecimal(odds);
        } else if (defaultStr == null) {
            defaultStr = emptyText;
        }

        return defaultStr;
    }

    /**
     * 赔率
     */
    public class BasketballMatchOdds_Odds implements Serializable{
        /**
         * Holds only win and lose odds, with no line, unlike the all-odds class.
         */
        private double loseOdds;
        private double winOdds;

        public String getLoseOdds() {
            return formatOdds(loseOdds,emptyText);
        }

        public void setLoseOdds(double loseOdds) {
            this.loseOdds = loseOdds;
        }

        public String getWinOdds() {
            return formatOdds(winOdds,emptyText);
        }

        public void setWinOdds(double winOdds) {
            this.winOdds = winOdds;
        }
    }
}
