/*
 * Holds one home-page match card as a flat set of fields: the ball_* values sit beside values
 * taken from the nested normal block (pk, zp, fp) and ploy_self block (id, title, total_chance).
 * Setters store what they get and getters return it unchanged, with no checks or conversions.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：首页赛事（滚动的比赛卡片）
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

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public void setVisitor(String visitor) {
		this.visitor = visitor;
	}

	public String getVisitor() {
		return visitor;
	}

	public void setHostImg(String hostImg) {
		this.hostImg = hostImg;
	}

	public String getHostImg() {
		return hostImg;
	}

	public void setVisitorImg(String visitorImg) {
		this.visitorImg = visitorImg;
	}

	public String getVisitorImg() {
		return visitorImg;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public String getLeague() {
		return league;
	}

	/**
	 * Stored as a long exactly as given; no unit conversion happens in this class.
	 */
	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public long getDateTime() {
		return dateTime;
	}

	/**
	 * 1 for football and 2 for basketball; an unset value reads 0, which is neither.
	 */
	public int getBallType() {
		return ballType;
	}

	public void setBallType(int ballType) {
		this.ballType = ballType;
	}

	/**
	 * Only 1 and 2 carry meaning; if setIsCare never runs, getIsCare returns 0, which counts as
	 * neither cared nor uncared.
	 */
	public void setIsCare(int isCare) {
		this.isCare = isCare;
	}

	public int getIsCare() {
		return isCare;
	}

	/**
	 * The handicap stays a String, so its text is kept as received and never parsed.
	 */
	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getPk() {
		return pk;
	}

	public void setZp(double zp) {
		this.zp = zp;
	}

	/**
	 * Returns 0.0 when setZp never ran, which looks the same as a real zero rate; getFp behaves
	 * the same way.
	 */
	public double getZp() {
		return zp;
	}

	public void setFp(double fp) {
		this.fp = fp;
	}

	public double getFp() {
		return fp;
	}

	/**
	 * Id of the ploy_self entry, separate from ballId; both default to 0.
	 */
	public void setPloyId(int ployId) {
		this.ployId = ployId;
	}

	public int getPloyId() {
		return ployId;
	}

	public void setPloyTitle(String ployTitle) {
		this.ployTitle = ployTitle;
	}

	public String getPloyTitle() {
		return ployTitle;
	}

	public void setTotalChance(double totalChance) {
		this.totalChance = totalChance;
	}
}
