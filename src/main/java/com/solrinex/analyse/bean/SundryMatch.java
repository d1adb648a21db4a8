/*
 * Holds one football or basketball match row as plain get/set pairs with no checks. Status, ball
 * type and follow state are int codes, the start time is unix seconds in a long, scores are ints
 * defaulting to 0, and the live minute and period are text. Unset strings stay null and unset
 * numbers 0.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：赛事列表中的一场比赛（足球或篮球）
 */
public class SundryMatch implements Serializable {

	/**
	 * Match id; 0 until setBallId runs.
	 */
	private int ballId;
	/** ball_week, e.g. "周三" */
	private String ballWeek;
	/** ball_sn, e.g. "001" */
	private String ballSn;
	/** 开赛时间 ball_date_time (unix seconds) */
	private long ballDateTime;
	private String league;
	private String hostName;
	private String visitorName;
	/** 1 未开赛, 2 比赛中, 3 已完场 */
	private int status;
	/** 1 足球, 2 篮球 */
	private int ballType;
	/** 专家解读数 ploy_count */
	private int ployCount;
	/** is_care: 1 已关注, 2 未关注 */
	private int careStatus;
	private String hostImg;
	private String visitorImg;
	/**
	 * null when setBroadcastUrl was never called.
	 */
	private String broadcastUrl;
	/**
	 * Scores default to 0, so before kickoff (status 1) both read like a goalless game; check
	 * status before showing them.
	 */
	private int hostScore;
	private int guestScore;
	/**
	 * The handicap stays text, kept as received and never parsed.
	 */
	private String pk;
	/**
	 * Home and away odds default to 0.0, which looks the same as a real zero.
	 */
	private double zp;
	private double fp;
	/** 比赛进行中的时间, e.g. "35'" */
	private String playingTime;
	/** 比赛进行中的阶段, e.g. "上半场" */
	private String matchPeriod;

	public int getBallId() {
		return ballId;
	}

	public void setBallId(int ballId) {
		this.ballId = ballId;
	}

	public void setBallWeek(String ballWeek) {
		this.ballWeek = ballWeek;
	}

	/** 周几 (ball_week), shown in the title after the league */
	public String getBallWeek() {
		return ballWeek;
	}

	public void setBallSn(String ballSn) {
		this.ballSn = ballSn;
	}

	/** 场次编号 (ball_sn), shown at the end of the title */
	public String getBallSn() {
		return ballSn;
	}

	public long getBallDateTime() {
		return ballDateTime;
	}

	/**
	 * Seconds, so multiply by 1000 for java.util.Date, e.g. 90 becomes 90000.
	 */
	public void setBallDateTime(long ballDateTime) {
		this.ballDateTime = ballDateTime;
	}

	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/** 主队名称 */
	public String getHostName() {
		return hostName;
	}

	public void setVisitorName(String visitorName) {
		this.visitorName = visitorName;
	}

	/** 客队名称 */
	public String getVisitorName() {
		return visitorName;
	}

	/**
	 * Returns 0 if never set, outside the codes 1 to 3.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * playingTime and matchPeriod describe a match in progress, which is status 2; for other codes
	 * they may be null.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns 1 for football or 2 for basketball; 0 if never set.
	 */
	public int getBallType() {
		return ballType;
	}

	public void setBallType(int ballType) {
		this.ballType = ballType;
	}

	public void setPloyCount(int ployCount) {
		this.ployCount = ployCount;
	}

	/** 专家解读数 */
	public int getPloyCount() {
		return ployCount;
	}

	/** 关注状态 */
	public void setCareStatus(int careStatus) {
		this.careStatus = careStatus;
	}

	/** 关注状态 */
	public int getCareStatus() {
		return careStatus;
	}

	public void setHostImg(String hostImg) {
		this.hostImg = hostImg;
	}

	/** 主队图标地址 */
	public String getHostImg() {
		return hostImg;
	}

	public void setVisitorImg(String visitorImg) {
		this.visitorImg = visitorImg;
	}

	/** 客队图标地址 */
	public String getVisitorImg() {
		return visitorImg;
	}

	public void setBroadcastUrl(String broadcastUrl) {
		this.broadcastUrl = broadcastUrl;
	}

	/** 直播地址 */
	public String getBroadcastUrl() {
		return broadcastUrl;
	}

	public void setHostScore(int hostScore) {
		this.hostScore = hostScore;
	}

	/** 主队比分 */
	public int getHostScore() {
		return hostScore;
	}

	/**
	 * The visiting side's score, the counterpart of getHostScore; 0 if never set.
	 */
	public int getGuestScore() {
		return guestScore;
	}

	public void setGuestScore(int guestScore) {
		this.guestScore = guestScore;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	/** 盘口 pk */
	public String getPk() {
		return pk;
	}

	public void setZp(double zp) {
		this.zp = zp;
	}

	/** 主队赔率 zp */
	public double getZp() {
		return zp;
	}

	public void setFp(double fp) {
		this.fp = fp;
	}

	/** 客队赔率 fp */
	public double getFp() {
		return fp;
	}

	/** 比赛进行中的时间 */
	public void setPlayingTime(String playingTime) {
		this.playingTime = playingTime;
	}

	/** 比赛进行中的时间 */
	public String getPlayingTime() {
		return playingTime;
	}

	/**
	 * Stored as given; null unless set for a match in progress.
	 */
	public void setMatchPeriod(String matchPeriod) {
		this.matchPeriod = matchPeriod;
	}

	/** 比赛进行中的阶段 */
	public String getMatchPeriod() {
		return matchPeriod;
	}
}
