/*
 * Holds one match's team names plus four odds groups, and turns stored odds into display text. The
 * groups are non-static inner classes, so each group instance is tied to an outer instance, and
 * its getters call the outer formatOdds with the outer emptyText. Setters take raw doubles while
 * most getters return formatted strings; only the line values come back as doubles. Serializing an
 * inner group also writes its enclosing object, since a non-static inner class keeps a reference
 * to it.
 */
package com.solrinex.analyse.bean;

import com.solrinex.analyse.util.FormatUtils;

import java.io.Serializable;

/**
 * 用途：篮球比赛赔率
 */
public class BasketballMatchAllOdds implements Serializable{
    /**
     * matchId is 0 until set.
     */
    private int matchId;
    private String homeTeam;
    private String awayTeam;
    /**
     * fullTimeOdds and handicapOdds share the BasketballMatchOdds_Odds type, and each instance
     * needs an enclosing object to be created, as in outer.new BasketballMatchOdds_Odds().
     */
    private BasketballMatchOdds_Odds fullTimeOdds;
    private BasketballMatchOdds_Odds handicapOdds;
    private BasketballMatchOdds_dx overUnderOdds;
    /**
     * Group fields are null until their setters run, so callers must check them before calling
     * their getters.
     */
    private BasketballMatchGap_Odds gapOdds;
    /**
     * Text returned for any odds value of exactly 0, which covers both unset fields and a real 0.
     */
    private String emptyText="——";

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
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

    public BasketballMatchOdds_dx getOverUnderOdds() {
        return overUnderOdds;
    }

    public void setOverUnderOdds(BasketballMatchOdds_dx overUnderOdds) {
        this.overUnderOdds = overUnderOdds;
    }

    public BasketballMatchGap_Odds getGapOdds() {
        return gapOdds;
    }

    public void setGapOdds(BasketballMatchGap_Odds gapOdds) {
        this.gapOdds = gapOdds;
    }

    /**
     * 格式化赔率
     */
    public String formatOdds(double odds, String defaultStr) {
        // Exact comparison, so a tiny nonzero value such as 0.0001 is still formatted rather than
        // shown as emptyText.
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
         * Win and lose odds for one market. The raw doubles cannot be read back, only their
         * formatted text.
         */
        private double loseOdds;
        private double winOdds;
        private double line;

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

        /**
         * The line is returned raw, with no formatting and no zero check, so an unset line reads
         * as 0.0.
         */
        public double getLine() {
            return line;
        }

        public void setLine(double line) {
            this.line = line;
        }
    }

    /**
     * 大小球赔率
     */
    public class BasketballMatchOdds_dx implements Serializable{
        /**
         * Over and under odds for one total line, formatted the same way as the win and lose odds.
         */
        private double overOdds;
        private double underOdds;
        private double line;

        public String getOverOdds() {
            return formatOdds(overOdds,emptyText);
        }

        public void setOverOdds(double overOdds) {
            this.overOdds = overOdds;
        }

        public String getUnderOdds() {
            return formatOdds(underOdds,emptyText);
        }

        public void setUnderOdds(double underOdds) {
            this.underOdds = underOdds;
        }

        public double getLine() {
            return line;
        }

        public void setLine(double line) {
            this.line = line;
        }
    }

    /**
     * 让球赔率
     */
    public class BasketballMatchGap_Odds implements Serializable{
        /**
         * Twelve independent handicap values; each getter formats only its own field, and nothing
         * ties them to each other or to the line of another group.
         */
        private double handicap1;
        private double handicap2;
        private double handicap3;
        private double handicap4;
        private double handicap5;
        private double handicap6;
        private double handicap7;
        private double handicap8;
        private double handicap9;
        private double handicap10;
        private double handicap11;
        private double handicap12;

        public String getHandicap1() {
            return formatOdds(handicap1,emptyText);
        }

        public void setHandicap1(double handicap1) {
            this.handicap1 = handicap1;
        }

        public String getHandicap2() {
            return formatOdds(handicap2,emptyText);
        }

        public void setHandicap2(double handicap2) {
            this.handicap2 = handicap2;
        }

        public String getHandicap3() {
            return formatOdds(handicap3,emptyText);
        }

        public void setHandicap3(double handicap3) {
            this.handicap3 = handicap3;
        }

        public String getHandicap4() {
            return formatOdds(handicap4,emptyText);
        }

        public void setHandicap4(double handicap4) {
            this.handicap4 = handicap4;
        }

        public String getHandicap5() {
            return formatOdds(handicap5,emptyText);
        }

        public void setHandicap5(double handicap5) {
            this.handicap5 = handicap5;
        }

        public String getHandicap6() {
            return formatOdds(handicap6,emptyText);
        }

        public void setHandicap6(double handicap6) {
            this.handicap6 = handicap6;
        }

        public String getHandicap7() {
            return formatOdds(handicap7,emptyText);
        }

        public void setHandicap7(double handicap7) {
            this.handicap7 = handicap7;
        }

        public String getHandicap8() {
            return formatOdds(handicap8,emptyText);
        }

        public void setHandicap8(double handicap8) {
            this.handicap8 = handicap8;
        }

        public String getHandicap9() {
            return formatOdds(handicap9,emptyText);
        }

        public void setHandicap9(double handicap9) {
            this.handicap9 = handicap9;
        }

        public String getHandicap10() {
            return formatOdds(handicap10,emptyText);
        }

        public void setHandicap10(double handicap10) {
            this.handicap10 = handicap10;
        }

        public String getHandicap11() {
            return formatOdds(handicap11,emptyText);
        }

        public void setHandicap11(double handicap11) {
            this.handicap11 = handicap11;
        }

        public String getHandicap12() {
            return formatOdds(handicap12,emptyText);
        }

        public void setHandicap12(double handicap12) {
            this.handicap12 = handicap12;
        }
    }
}
