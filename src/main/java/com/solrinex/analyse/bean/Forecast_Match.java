/*
 * Holds one match inside a forecast: schedule and status fields, team names and icons, half-time
 * and full-time scores for each side, the forecast picks, and a nested MatchOdds with the three
 * 胜平负 odds and which of them the forecast chose. Every member is a plain setter and getter pair
 * with no validation, so status codes, scores and the forecasted digit string come back exactly as
 * set. Int fields read 0 until they are set; for ballResultSpf that means no result, and for
 * ballStatus and isCare it lies outside their listed codes.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：预测中的一场比赛
 */
public class Forecast_Match implements Serializable {

	/** 周几 ball_week */
	private String ballWeek;
	/** 场次编号 ball_sn */
	private String ballSn;
	/** 开赛时间 ball_date_time (unix seconds) */
	private int ballDateTime;
	/** 联赛 ball_league */
	private String ballLeague;
	/** 比赛状态 ball_status: 1 未开赛, 2 比赛中, 3 已完场 */
	private int ballStatus;
	/** 赛事 id ball_id */
	private int ballId;
	/** 主队 ball_host */
	private String ballHost;
	/** 客队 ball_visitor */
	private String ballVisitor;
	/** 预测概率 probability_rate */
	private int probabilityRate;
	/** 期 period */
	private int period;
	/** 关注状态 is_care: 1 已关注, 2 未关注 */
	private int isCare;
	/** 赛果 ball_result_spf: 1 主胜, 2 客胜, 3 平; 0 when absent */
	private int ballResultSpf;
	/** 主队图标 ball_host_img */
	private String ballHostImg;
	/** 客队图标 ball_visitor_img */
	private String ballVisitorImg;
	/** 主队半场比分 ball_result_host_up */
	private int ballResultHostUp;
	/** 主队全场比分 ball_result_host_down */
	private int ballResultHostDown;
	/** 客队半场比分 ball_result_visitor_up */
	private int ballResultVisitorUp;
	/** 客队全场比分 ball_result_visitor_down */
	private int ballResultVisitorDown;
	/** 预测结果 forecasted: digits 1 主胜, 2 客胜, 3 平 */
	private String forecasted;
	/** 期号 period_num */
	private String periodNum;
	/** 比赛进行中的时间, e.g. "35'" */
	private String playingTime;
	/** 上半场 / 下半场 */
	private String half;
	/** 胜平负赔率 spf */
	private MatchOdds odds;

	public void setBallWeek(String ballWeek) { this.ballWeek = ballWeek; }
	public String getBallWeek() { return ballWeek; }

	public void setBallSn(String ballSn) { this.ballSn = ballSn; }
	public String getBallSn() { return ballSn; }

	/**
	 * Unix seconds in an int. Multiply by 1000L, not 1000, before building a java.util.Date, or
	 * the int multiplication overflows for any current timestamp.
	 */
	public void setBallDateTime(int ballDateTime) { this.ballDateTime = ballDateTime; }
	public int getBallDateTime() { return ballDateTime; }

	public void setBallLeague(String ballLeague) { this.ballLeague = ballLeague; }
	public String getBallLeague() { return ballLeague; }

	/**
	 * No range check is done: values outside 1–3 are stored as they are, and an unset match reads
	 * 0.
	 */
	public void setBallStatus(int ballStatus) { this.ballStatus = ballStatus; }
	public int getBallStatus() { return ballStatus; }

	public void setBallId(int ballId) { this.ballId = ballId; }
	public int getBallId() { return ballId; }

	public void setBallHost(String ballHost) { this.ballHost = ballHost; }
	public String getBallHost() { return ballHost; }

	public void setBallVisitor(String ballVisitor) { this.ballVisitor = ballVisitor; }
	public String getBallVisitor() { return ballVisitor; }

	public void setProbabilityRate(int probabilityRate) { this.probabilityRate = probabilityRate; }
	public int getProbabilityRate() { return probabilityRate; }

	/**
	 * period is only written; callers read periodNum, the string 期号, below.
	 */
	public void setPeriod(int period) { this.period = period; }

	/**
	 * An int code rather than a boolean: 1 or 2 as listed, and 0 if it was never set.
	 */
	public void setIsCare(int isCare) { this.isCare = isCare; }
	public int getIsCare() { return isCare; }

	/**
	 * Check for 0 (no result) before mapping 1–3 to a result label.
	 */
	public void setBallResultSpf(int ballResultSpf) { this.ballResultSpf = ballResultSpf; }
	public int getBallResultSpf() { return ballResultSpf; }

	public void setBallHostImg(String ballHostImg) { this.ballHostImg = ballHostImg; }
	public String getBallHostImg() { return ballHostImg; }

	public void setBallVisitorImg(String ballVisitorImg) { this.ballVisitorImg = ballVisitorImg; }
	public String getBallVisitorImg() { return ballVisitorImg; }

	/**
	 * Up holds the half-time score and down the full-time score. For example, 1–0 at half time and
	 * 2–1 at the end give HostUp 1, VisitorUp 0, HostDown 2, VisitorDown 1.
	 */
	public void setBallResultHostUp(int ballResultHostUp) { this.ballResultHostUp = ballResultHostUp; }
	public int getBallResultHostUp() { return ballResultHostUp; }

	public void setBallResultHostDown(int ballResultHostDown) { this.ballResultHostDown = ballResultHostDown; }
	public int getBallResultHostDown() { return ballResultHostDown; }

	public void setBallResultVisitorUp(int ballResultVisitorUp) { this.ballResultVisitorUp = ballResultVisitorUp; }
	public int getBallResultVisitorUp() { return ballResultVisitorUp; }

	public void setBallResultVisitorDown(int ballResultVisitorDown) { this.ballResultVisitorDown = ballResultVisitorDown; }
	public int getBallResultVisitorDown() { return ballResultVisitorDown; }

	/**
	 * Kept as a string of code digits. For example, "13" would list both 主胜 and 平, so testing for
	 * one pick means looking for its digit rather than comparing against one number.
	 */
	public void setForecasted(String forecasted) { this.forecasted = forecasted; }
	public String getForecasted() { return forecasted; }

	public void setPeriodNum(String periodNum) { this.periodNum = periodNum; }
	public String getPeriodNum() { return periodNum; }

	/**
	 * Display text such as "35'" rather than a number; nothing here keeps it in step with
	 * ballStatus.
	 */
	public void setPlayingTime(String playingTime) { this.playingTime = playingTime; }
	public String getPlayingTime() { return playingTime; }

	public void setHalf(String half) { this.half = half; }
	public String getHalf() { return half; }

	/**
	 * MatchOdds is an inner class, so an instance has to be created from an existing
	 * Forecast_Match, as outer.new MatchOdds(), before it is passed in here.
	 */
	public void setOdds(MatchOdds odds) { this.odds = odds; }
	public MatchOdds getOdds() { return odds; }

	/**
	 * 胜平负赔率, with the options the forecast picked
	 */
	public class MatchOdds implements Serializable {
		/** 主胜 sheng */
		private double winOdds;
		/** 平 ping */
		private double drawOdds;
		/** 客胜 fu */
		private double loseOdds;
		/** 预测了主胜 */
		private boolean winHit;
		/** 预测了平 */
		private boolean drawHit;
		/** 预测了客胜 */
		private boolean loseHit;

		/**
		 * The odds are raw doubles with no formatting, unlike FootballMatchOdds, so a missing
		 * value reads as 0.0 rather than "——".
		 */
		public void setWinOdds(double winOdds) { this.winOdds = winOdds; }
		public double getWinOdds() { return winOdds; }

		public void setDrawOdds(double drawOdds) { this.drawOdds = drawOdds; }
		public double getDrawOdds() { return drawOdds; }

		public void setLoseOdds(double loseOdds) { this.loseOdds = loseOdds; }
		public double getLoseOdds() { return loseOdds; }

		/**
		 * setWinSelected and isWinHit both touch the single winHit flag despite their different
		 * names; the draw and lose pairs below work the same way.
		 */
		public void setWinSelected(boolean winHit) { this.winHit = winHit; }
		public boolean isWinHit() { return winHit; }

		public void setDrawSelected(boolean drawHit) { this.drawHit = drawHit; }
		public boolean isDrawHit() { return drawHit; }

		public void setLoseSelected(boolean loseHit) { this.loseHit = loseHit; }
		public boolean isLoseHit() { return loseHit; }
	}
}
