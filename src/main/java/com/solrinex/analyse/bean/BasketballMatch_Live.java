/*
 * Holds the per-quarter and total points for both sides of a live basketball match. Setters take
 * ints but getters return text through formatValue, so a zero or unset score shows as emptyText
 * rather than 0, and nothing checks that a total equals the sum of its quarters.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：篮球比赛实时数据
 */
public class BasketballMatch_Live implements Serializable{
    /**
     * The fields are not declared in quarter order, but each is read and written only by its own
     * accessor pair.
     */
    private int hostQuarter1;
    private int hostQuarter2;
    private int hostQuarter3;
    private int hostTotal;
    private int hostQuarter4;
    private int guestQuarter1;
    private int guestQuarter4;
    private int guestTotal;
    private int guestQuarter2;
    private int guestQuarter3;
    /**
     * Returned for any score that is 0 or negative.
     */
    private String emptyText="——";

    public String getHostQuarter1() {
        return formatValue(hostQuarter1,emptyText);
    }

    public void setHostQuarter1(int hostQuarter1) {
        this.hostQuarter1 = hostQuarter1;
    }

    public String getHostQuarter2() {
        return formatValue(hostQuarter2,emptyText);
    }

    public void setHostQuarter2(int hostQuarter2) {
        this.hostQuarter2 = hostQuarter2;
    }

    public String getHostQuarter3() {
        return formatValue(hostQuarter3,emptyText);
    }

    public void setHostQuarter3(int hostQuarter3) {
        this.hostQuarter3 = hostQuarter3;
    }

    public String getHostTotal() {
        return formatValue(hostTotal,emptyText);
    }

    public void setHostTotal(int hostTotal) {
        this.hostTotal = hostTotal;
    }

    public String getGuestQuarter1() {
        return formatValue(guestQuarter1,emptyText);
    }

    public void setGuestQuarter1(int guestQuarter1) {
        this.guestQuarter1 = guestQuarter1;
    }

    public String getGuestQuarter2() {
        return formatValue(guestQuarter2,emptyText);
    }

    public void setGuestQuarter2(int guestQuarter2) {
        this.guestQuarter2 = guestQuarter2;
    }

    public String getGuestQuarter3() {
        return formatValue(guestQuarter3,emptyText);
    }

    public void setGuestQuarter3(int guestQuarter3) {
        this.guestQuarter3 = guestQuarter3;
    }

    public String getGuestTotal() {
        return formatValue(guestTotal,emptyText);
    }

    /**
     * Setter placed out of order. It still feeds getHostQuarter4.
     */
    public void setHostQuarter4(int hostQuarter4) {    this.hostQuarter4 = hostQuarter4;    }

    public String getHostQuarter4() {
        return formatValue(hostQuarter4,emptyText);
    }

    public String getGuestQuarter4() {
        return formatValue(guestQuarter4,emptyText);
    }

    public void setGuestQuarter4(int guestQuarter4) {
        this.guestQuarter4 = guestQuarter4;
    }

    public void setGuestTotal(int guestTotal) {
        this.guestTotal = guestTotal;
    }

    /**
     * 格式化数据
     */
    public String formatValue(int value, String defaultStr) {
        if (value> 0) {
            defaultStr = value+"";
        }

        return defaultStr;
    }
}
