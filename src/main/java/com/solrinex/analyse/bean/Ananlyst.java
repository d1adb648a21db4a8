package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：分析师
 */
public class Ananlyst implements Serializable{
    /**
     * Serializable without an explicit serialVersionUID. The default id is computed from the class
     * shape, so adding or removing fields stops older serialized instances from reading back.
     */
    private String name;
    private String title;
    private int id;
    /**
     * rank has a setter but no getter, so it can be written through this class but not read back.
     */
    private int rank;
    private String nickName;
    private String photo;
    /**
     * Numeric fields default to 0 when the source omits them. Nothing here rejects negative
     * values.
     */
    private int hits;
    private String logo;
    private String cover;
    private int score;
    private String intro;
    private String remark;
    private String note;
    /**
     * wins, losses and draws are independent counts. Nothing here checks them against hits or
     * score.
     */
    private int wins;
    private int losses;
    private int draws;

    public int getDraws() {
        return draws;
    }

    public void setDraws(int draws) {
        this.draws = draws;
    }

    public int getLosses() {
        return losses;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    /**
     * These fields sit mid-class but are serialized like the others.
     */
    private String summary;
    private String detail;
    private String tips;
    private String analysis;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPloyScore(String ployScore) {
        this.summary = ployScore;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPloyHit(String ployHit) {
        this.detail = ployHit;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setPloyReward(String ployReward) {
        this.tips = ployReward;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealName(String realName) {
        this.name = realName;
    }

    /**
     * The name shown on recommendation rows (user_real_name). Not nickName, which holds user_score.
     */
    public String getNickname() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.title = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return id;
    }

    public void setUserId(int userId) {
        this.id = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * user_score is a String and is kept in nickName, as every other parser does.
     */
    public void setScore(String score) {
        this.nickName = score;
    }

    public String getHitRate() {
        return nickName;
    }

    public String getTargetState() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAvatar(String avatar) {
        this.photo = avatar;
    }

    public String getAvatarUrl() {
        return photo;
    }

}
