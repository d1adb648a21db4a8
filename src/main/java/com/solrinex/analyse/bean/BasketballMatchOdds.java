package com.solrinex.analyse.bean;

import com.solrinex.analyse.util.FormatUtils;

import java.io.Serializable;

/**
 * 用途：篮球比赛赔率
 */
public class BasketballMatchOdds implements Serializable{
    /**
     * Its inner odds class depends on this instance for formatOdds and emptyText. Serializing the
     * inner object carries this object along with it.
     */
    private int matchId;
    private String homeTeam;
    private String awayTeam;
    /**
     * The three text fields are returned as set. No placeholder is applied to them, so null stays
     * null.
     */
    private String homeOddsText;
    private String drawOddsText;
    private String awayOddsText;
    /**
     * companyId defaults to 0 when unset.
     */
    private int companyId;
    /**
     * handicap is a raw double, and 0 is not replaced by the placeholder.
     */
    private double handicap;
    private BasketballMatchOdds_Odds fullTimeOdds;
    private BasketballMatchOdds_Odds halfTimeOdds;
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

    public String getHomeOddsText() {
        return homeOddsText;
    }

    public void setHomeOddsText(String homeOddsText) {
        this.homeOddsText = homeOddsText;
    }

    public String getDrawOddsText() {
        return drawOddsText;
    }

    public void setDrawOddsText(String drawOddsText) {
        this.drawOddsText = drawOddsText;
    }

    public String getAwayOddsText() {
        return awayOddsText;
    }

    public void setAwayOddsText(String awayOddsText) {
        this.awayOddsText = awayOddsText;
    }

    /**
     * The league (ball_league), which the odds list keeps in awayOddsText.
     */
    public String getMatchType() {
        return awayOddsText;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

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

    public BasketballMatchOdds_Odds getHalfTimeOdds() {
        return halfTimeOdds;
    }

    public void setHalfTimeOdds(BasketballMatchOdds_Odds halfTimeOdds) {
        this.halfTimeOdds = halfTimeOdds;
    }

    /**
     * 格式化赔率
     */
    public String formatOdds(double odds, String defaultStr) {
        // Only exactly 0 counts as missing. Any other value, including negatives, is formatted.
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
         * Holds only home and away odds, with no line, unlike the all-odds class.
         */
        private double homeOdds;
        private double awayOdds;

        public String getHomeOdds() {
            return formatOdds(homeOdds,emptyText);
        }

        public void setHomeOdds(double homeOdds) {
            this.homeOdds = homeOdds;
        }

        public String getAwayOdds() {
            return formatOdds(awayOdds,emptyText);
        }

        public void setAwayOdds(double awayOdds) {
            this.awayOdds = awayOdds;
        }
    }
}
