package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：购买预测
 */
public class BuyForecastRecord implements Serializable{
    /**
     * Plain serializable bean. Unset counts read as 0.
     */
    private String sn;
    private int ballStatus;
    private int id;
    private int playTag;
    private int playType;
    private int isCount;
    /**
     * Any int is accepted for orderTime and isHit.
     */
    private int orderTime;
    private int isHit;
    /**
     * title has a setter but no getter, so it can be written through this class but not read
     * back.
     */
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    /** ploy_sn，显示为编号 */
    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getOrderTime() {
        return orderTime;
    }

    /** order_time，购买时间 */
    public void setOrderTime(int orderTime) {
        this.orderTime = orderTime;
    }

    /** ploy_title */
    public void setTitle(String title) {
        this.title = title;
    }

    public int getBallStatus() {
        return ballStatus;
    }

    /** ball_status：1 未开赛 2 比赛中 3 已结束 */
    public void setBallStatus(int ballStatus) {
        this.ballStatus = ballStatus;
    }

    public int getPlayTag() {
        return playTag;
    }

    /** ploy_play_tag：1 竞彩 2 胜负彩 3 任九 */
    public void setPlayTag(int playTag) {
        this.playTag = playTag;
    }

    public int getPlayType() { return playType; }

    /** ploy_play_type：1 精准预测 2 胜负彩预测 3 任九预测 */
    public void setPlayType(int playType) { this.playType = playType; }

    public int getIsCount() {
        return isCount;
    }

    /** is_count，“N 中 M” 的 N */
    public void setIsCount(int isCount) {
        this.isCount = isCount;
    }

    public int getIsHit() { return isHit; }

    /** is_hit，“N 中 M” 的 M */
    public void setIsHit(int isHit) { this.isHit = isHit; }

}
