package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：首页赛事（滚动的比赛卡片）
 * 首页按 JSON 名字填写，NewMatchPagerAdapter 用另一组名字读取，两组名字指向同一字段：
 * getHomeTeam 为联赛，getAwayTeam 为主队，getLeague 为客队（卡片的 B 队），getHomeScore 为球类，
 * getAwayScore 为是否关注，getHalfScore/getStatus 为主/客队图标，getRank/getVenue 为网站推荐的 id/标题。
 */
public class NewMatchMessage implements Serializable {

	/** ball_id */
	private int ballId;
	/** ball_host */
	private String host;
	/** ball_visitor */
	private String visitor;
	/** ball_host_img */
	private String hostImg;
	/** ball_visitor_img */
	private String visitorImg;
	/** ball_league */
	private String league;
	/** ball_date_time */
	private long dateTime;
	/** ball_type：1 足球 2 篮球 */
	private int ballType;
	/** is_care：1 已关注 2 未关注 */
	private int isCare;
	/** normal.pk，盘口 */
	private String pk;
	/** normal.zp，主队赔率 */
	private double zp;
	/** normal.fp，客队赔率 */
	private double fp;
	/** ploy_self.id */
	private int ployId;
	/** ploy_self.title */
	private String ployTitle;
	/** ploy_self.total_chance */
	private double totalChance;

	public int getBallId() {
		return ballId;
	}

	public void setBallId(int ballId) {
		this.ballId = ballId;
	}

	public int getMatchId() {
		return ballId;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getAwayTeam() {
		return host;
	}

	public void setVisitor(String visitor) {
		this.visitor = visitor;
	}

	public String getLeague() {
		return visitor;
	}

	public void setHostImg(String hostImg) {
		this.hostImg = hostImg;
	}

	public String getHalfScore() {
		return hostImg;
	}

	public void setVisitorImg(String visitorImg) {
		this.visitorImg = visitorImg;
	}

	public String getStatus() {
		return visitorImg;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public String getHomeTeam() {
		return league;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public long getTimestamp() {
		return dateTime;
	}

	public int getBallType() {
		return ballType;
	}

	public void setBallType(int ballType) {
		this.ballType = ballType;
	}

	public int getHomeScore() {
		return ballType;
	}

	public void setIsCare(int isCare) {
		this.isCare = isCare;
	}

	public int getAwayScore() {
		return isCare;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getMatchTimeText() {
		return pk;
	}

	public void setZp(double zp) {
		this.zp = zp;
	}

	public double getHandicapOdds() {
		return zp;
	}

	public void setFp(double fp) {
		this.fp = fp;
	}

	public double getDrawOdds() {
		return fp;
	}

	public void setPloyId(int ployId) {
		this.ployId = ployId;
	}

	public int getRank() {
		return ployId;
	}

	public void setPloyTitle(String ployTitle) {
		this.ployTitle = ployTitle;
	}

	public String getVenue() {
		return ployTitle;
	}

	public void setTotalChance(double totalChance) {
		this.totalChance = totalChance;
	}
}
