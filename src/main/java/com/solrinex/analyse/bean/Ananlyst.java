/*
 * Serializable data holder for one analyst's profile and prediction figures, filled by setters and
 * read by getters with no logic between them. Several accessors are aliases of one field:
 * setRealName writes name, getUserId and setUserId read and write id, and setAvatar and
 * getAvatarUrl share photo with getPhoto and setPhoto, so data set under either name lands in the
 * same place. The ploy figures are kept as strings exactly as set and are never parsed or
 * computed.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：分析师
 */
public class Ananlyst implements Serializable{
    private String name;
    private String description;
    private int id;
    /**
     * userType has a setter but no getter, so it can be written through this class but not read back.
     */
    private int userType;
    /**
     * userScore, like the ploy figures, is a String, so a caller that compares or sorts by it has
     * to parse it first.
     */
    private String userScore;
    private String photo;
    private int subscribeStatus;
    /**
     * The 15 and 30 variants and the unsuffixed ployScore, ployHit and ployReward are separate
     * fields; none is derived from another, so each must be set on its own.
     */
    private String ployHit15;
    private String ployReward15;
    /**
     * ployCount is a plain int while the other ploy values are strings, so it is the only one that
     * can be compared directly.
     */
    private int ployCount;
    private String ployScore30;
    private String ployHit30;
    private String ployReward30;
    /**
     * careCount, viewType and redCount are independent values. Nothing here checks them against
     * subscribeStatus or ployCount.
     */
    private int careCount;
    private int viewType;
    private int redCount;

    public int getRedCount() {
        return redCount;
    }

    public void setRedCount(int redCount) {
        this.redCount = redCount;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    private String ployScore;
    private String ployHit;
    private String ployReward;
    private String ployScore15;

    public String getPloyScore() {
        return ployScore;
    }

    public void setPloyScore(String ployScore) {
        this.ployScore = ployScore;
    }

    public String getPloyHit() {
        return ployHit;
    }

    public void setPloyHit(String ployHit) {
        this.ployHit = ployHit;
    }

    public String getPloyReward() {
        return ployReward;
    }

    public void setPloyReward(String ployReward) {
        this.ployReward = ployReward;
    }

    public String getPloyScore15() {
        return ployScore15;
    }

    public void setPloyScore15(String ployScore15) {
        this.ployScore15 = ployScore15;
    }

    public String getPloyHit15() {
        return ployHit15;
    }

    public void setPloyHit15(String ployHit15) {
        this.ployHit15 = ployHit15;
    }

    public String getPloyReward15() {
        return ployReward15;
    }

    public void setPloyReward15(String ployReward15) {
        this.ployReward15 = ployReward15;
    }

    public String getPloyScore30() {
        return ployScore30;
    }

    public void setPloyScore30(String ployScore30) {
        this.ployScore30 = ployScore30;
    }

    public String getPloyHit30() {
        return ployHit30;
    }

    public void setPloyHit30(String ployHit30) {
        this.ployHit30 = ployHit30;
    }

    public String getPloyReward30() {
        return ployReward30;
    }

    public void setPloyReward30(String ployReward30) {
        this.ployReward30 = ployReward30;
    }

    public int getCareCount() {
        return careCount;
    }

    public void setCareCount(int careCount) {
        this.careCount = careCount;
    }

    public int getPloyCount() {
        return ployCount;
    }

    public void setPloyCount(int ployCount) {
        this.ployCount = ployCount;
    }
    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Alias of setName: both write name, so whichever is called last wins.
     */
    public void setRealName(String realName) {
        this.name = realName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * getUserId and setUserId share id with getId and setId, so the analyst has one identifier
     * under two names.
     */
    public int getUserId() {
        return id;
    }

    public void setUserId(int userId) {
        this.id = userId;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * setAvatar writes the same photo field as setPhoto, and getAvatarUrl returns it, so the last
     * of the two setters called wins.
     */
    public void setAvatar(String avatar) {
        this.photo = avatar;
    }

    public String getAvatarUrl() {
        return photo;
    }

}
