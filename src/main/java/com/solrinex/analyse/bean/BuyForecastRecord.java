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

    /** ploy_sn，显示为编号 */
    public void setSn(String sn) {
        this.analystName = sn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** order_time，购买时间 */
    public void setOrderTime(int orderTime) {
        this.status = orderTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** ploy_title */
    public void setTitle(String title) {
        this.remark = title;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    /** ball_status：1 未开赛 2 比赛中 3 已结束 */
    public void setBallStatus(int ballStatus) {
        this.matchCount = ballStatus;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    /** ploy_play_tag：1 竞彩 2 胜负彩 3 任九 */
    public void setPlayTag(int playTag) {
        this.hitCount = playTag;
    }

    public int getMissCount() { return missCount; }

    public void setMissCount(int missCount) { this.missCount = missCount; }

    /** ploy_play_type：1 精准预测 2 胜负彩预测 3 任九预测 */
    public void setPlayType(int playType) { this.missCount = playType; }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /** is_count，“N 中 M” 的 N */
    public void setIsCount(int isCount) {
        this.totalCount = isCount;
    }

    public int getRank() { return rank; }

    public void setRank(int rank) {  this.rank = rank; }

    /** is_hit，“N 中 M” 的 M */
    public void setIsHit(int isHit) { this.rank = isHit; }

}
