package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：购买预测
 */
public class BuyForecastRecord implements Serializable{
    /**
     * Plain serializable bean. Unset counts read as 0.
     */
    private String analystName;
    private int matchCount;
    private int id;
    /**
     * hitCount, missCount and totalCount are stored independently. Nothing here checks that hits
     * plus misses equal the total.
     */
    private int hitCount;
    private int missCount;
    private int totalCount;
    /**
     * Any int is accepted for status and rank.
     */
    private int status;
    private int rank;
    /**
     * remark has a setter but no getter, so it can be written through this class but not read
     * back.
     */
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnalystName() {
        return analystName;
    }

    public void setAnalystName(String analystName) {
        this.analystName = analystName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public int getMissCount() { return missCount; }

    public void setMissCount(int missCount) { this.missCount = missCount; }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getRank() { return rank; }

    public void setRank(int rank) {  this.rank = rank; }

}
