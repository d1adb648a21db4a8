package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：预测中的一场比赛
 * <p>
 * ForecastListFragment, ForecastDetailsActivity and ForecastMatchAdapter use three sets of names
 * for the same values; every name of a value reaches its one field, so a setter and the getter
 * of the same name may belong to different values (e.g. setHitCount stores the visitor's
 * half-time score, getHitCount returns ball_sn).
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

	public void setHomeTeam(String ballWeek) { this.ballWeek = ballWeek; }
	public void setBallWeek(String ballWeek) { this.ballWeek = ballWeek; }
	public String getHomeTeam() { return ballWeek; }

	public void setAwayTeam(String ballSn) { this.ballSn = ballSn; }
	public void setBallSn(String ballSn) { this.ballSn = ballSn; }
	public String getHitCount() { return ballSn; }

	public void setHomeRank(int ballDateTime) { this.ballDateTime = ballDateTime; }
	public int getHomeRank() { return ballDateTime; }
	public void setBallDateTime(int ballDateTime) { this.ballDateTime = ballDateTime; }
	public int getBallDateTime() { return ballDateTime; }

	public void setLeague(String ballLeague) { this.ballLeague = ballLeague; }
	public void setBallLeague(String ballLeague) { this.ballLeague = ballLeague; }
	public String getLeague() { return ballLeague; }

	public void setCommentCount(int ballStatus) { this.ballStatus = ballStatus; }
	public int getCommentCount() { return ballStatus; }
	public void setBallStatus(int ballStatus) { this.ballStatus = ballStatus; }
	public int getBallStatus() { return ballStatus; }

	public void setMatchId(int ballId) { this.ballId = ballId; }
	public int getMatchId() { return ballId; }
	public void setBallId(int ballId) { this.ballId = ballId; }
	public int getBallId() { return ballId; }

	public void setKickoffTime(String ballHost) { this.ballHost = ballHost; }
	public void setBallHost(String ballHost) { this.ballHost = ballHost; }
	public String getKickoffTime() { return ballHost; }

	public void setStatus(String ballVisitor) { this.ballVisitor = ballVisitor; }
	public void setBallVisitor(String ballVisitor) { this.ballVisitor = ballVisitor; }
	public String getStatus() { return ballVisitor; }

	public void setPredictionCount(int probabilityRate) { this.probabilityRate = probabilityRate; }
	public void setProbabilityRate(int probabilityRate) { this.probabilityRate = probabilityRate; }
	public int getPredictionCount() { return probabilityRate; }

	public void setSortIndex(int period) { this.period = period; }
	public void setPeriod(int period) { this.period = period; }

	public void setLikeCount(int isCare) { this.isCare = isCare; }
	public int getLikeCount() { return isCare; }
	public void setIsCare(int isCare) { this.isCare = isCare; }
	public int getIsCare() { return isCare; }

	public void setViewCount(int ballResultSpf) { this.ballResultSpf = ballResultSpf; }
	public void setBallResultSpf(int ballResultSpf) { this.ballResultSpf = ballResultSpf; }
	public int getMatchResult() { return ballResultSpf; }

	public void setHomeName(String ballHostImg) { this.ballHostImg = ballHostImg; }
	public void setBallHostImg(String ballHostImg) { this.ballHostImg = ballHostImg; }
	public String getHomeName() { return ballHostImg; }

	public void setAwayName(String ballVisitorImg) { this.ballVisitorImg = ballVisitorImg; }
	public void setBallVisitorImg(String ballVisitorImg) { this.ballVisitorImg = ballVisitorImg; }
	public String getAwayName() { return ballVisitorImg; }

	public void setShareCount(int ballResultHostUp) { this.ballResultHostUp = ballResultHostUp; }
	public void setBallResultHostUp(int ballResultHostUp) { this.ballResultHostUp = ballResultHostUp; }
	public int getViewCount() { return ballResultHostUp; }

	public void setRankValue(int ballResultHostDown) { this.ballResultHostDown = ballResultHostDown; }
	public void setBallResultHostDown(int ballResultHostDown) { this.ballResultHostDown = ballResultHostDown; }
	public int getRankValue() { return ballResultHostDown; }

	public void setHitCount(int ballResultVisitorUp) { this.ballResultVisitorUp = ballResultVisitorUp; }
	public void setBallResultVisitorUp(int ballResultVisitorUp) { this.ballResultVisitorUp = ballResultVisitorUp; }
	public int getShareCount() { return ballResultVisitorUp; }

	public void setTotalCount(int ballResultVisitorDown) { this.ballResultVisitorDown = ballResultVisitorDown; }
	public void setBallResultVisitorDown(int ballResultVisitorDown) { this.ballResultVisitorDown = ballResultVisitorDown; }
	public int getTotalCount() { return ballResultVisitorDown; }

	public void setConclusion(String forecasted) { this.forecasted = forecasted; }
	public String getConclusion() { return forecasted; }
	public void setForecasted(String forecasted) { this.forecasted = forecasted; }
	public String getForecasted() { return forecasted; }

	public void setSummary(String periodNum) { this.periodNum = periodNum; }
	public void setPeriodNum(String periodNum) { this.periodNum = periodNum; }
	public String getSummary() { return periodNum; }

	public void setScore(String playingTime) { this.playingTime = playingTime; }
	public void setPlayingTime(String playingTime) { this.playingTime = playingTime; }
	public String getScore() { return playingTime; }

	public void setAnalysis(String half) { this.half = half; }
	public void setHalf(String half) { this.half = half; }
	public String getAnalysis() { return half; }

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

		public void setHomeWinOdds(double winOdds) { this.winOdds = winOdds; }
		public void setWinOdds(double winOdds) { this.winOdds = winOdds; }
		public double getWinOdds() { return winOdds; }

		public void setDrawOdds(double drawOdds) { this.drawOdds = drawOdds; }
		public double getDrawOdds() { return drawOdds; }

		public void setAwayOdds(double loseOdds) { this.loseOdds = loseOdds; }
		public void setLoseOdds(double loseOdds) { this.loseOdds = loseOdds; }
		public double getLoseOdds() { return loseOdds; }

		public void setHomeWinUp(boolean winHit) { this.winHit = winHit; }
		public void setWinSelected(boolean winHit) { this.winHit = winHit; }
		public boolean isWinHit() { return winHit; }

		public void setDrawUp(boolean drawHit) { this.drawHit = drawHit; }
		public void setDrawSelected(boolean drawHit) { this.drawHit = drawHit; }
		public boolean isDrawHit() { return drawHit; }

		public void setAwayUp(boolean loseHit) { this.loseHit = loseHit; }
		public void setLoseSelected(boolean loseHit) { this.loseHit = loseHit; }
		public boolean isLoseHit() { return loseHit; }
	}
}
