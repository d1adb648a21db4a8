package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：赛事详情——预测
 * <p>
 * homeStats, awayStats and drawStats hold the 主胜, 平 (ping) and 客胜 (fu) options. pageNo,
 * totalCount, hitCount and missCount come from currency_mode "a,b,c,d" (预测明细); startIndex,
 * endIndex and pageSize from big_data_mode "a,b,c" (大数据), with period the hint text (str).
 */
public class MatchStats implements Serializable {

	private TeamStats homeStats;
	private TeamStats awayStats;
	private TeamStats drawStats;
	private int pageNo;
	private int totalCount;
	private int hitCount;
	private int missCount;
	private int startIndex;
	private int endIndex;
	private int pageSize;
	private String period;

	public TeamStats getHomeStats() {
		return homeStats;
	}

	public void setHomeStats(TeamStats homeStats) {
		this.homeStats = homeStats;
	}

	public TeamStats getAwayStats() {
		return awayStats;
	}

	public void setAwayStats(TeamStats awayStats) {
		this.awayStats = awayStats;
	}

	public TeamStats getDrawStats() {
		return drawStats;
	}

	public void setDrawStats(TeamStats drawStats) {
		this.drawStats = drawStats;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getHitCount() {
		return hitCount;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public int getMissCount() {
		return missCount;
	}

	public void setMissCount(int missCount) {
		this.missCount = missCount;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	/**
	 * 一个预测选项: avgScored holds its odds (spf), avgConceded its rate in percent
	 * (forecast_rate), active whether it is forecast (forecasted)
	 */
	public class TeamStats implements Serializable {
		private double avgScored;
		private int avgConceded;
		private boolean active;

		public double getAvgScored() {
			return avgScored;
		}

		public void setAvgScored(double avgScored) {
			this.avgScored = avgScored;
		}

		public int getAvgConceded() {
			return avgConceded;
		}

		public void setAvgConceded(int avgConceded) {
			this.avgConceded = avgConceded;
		}

		public boolean getActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}
	}
}
