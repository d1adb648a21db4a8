package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：赛事详情——预测
 * <p>
 * winStats, drawStats and lossStats hold the 主胜, 平 (ping) and 客胜 (fu) options. historyValue,
 * rankValue, abilityValue and posDiffValue come from currency_mode "a,b,c,d" (预测明细); dataValue,
 * modelValue and changeValue from big_data_mode "a,b,c" (大数据), with bigDataHint the hint text (str).
 */
public class MatchStats implements Serializable {

	private TeamStats winStats;
	private TeamStats drawStats;
	private TeamStats lossStats;
	private int historyValue;
	private int rankValue;
	private int abilityValue;
	private int posDiffValue;
	private int dataValue;
	private int modelValue;
	private int changeValue;
	private String bigDataHint;

	public TeamStats getWinStats() {
		return winStats;
	}

	public void setWinStats(TeamStats winStats) {
		this.winStats = winStats;
	}

	public TeamStats getDrawStats() {
		return drawStats;
	}

	public void setDrawStats(TeamStats drawStats) {
		this.drawStats = drawStats;
	}

	public TeamStats getLossStats() {
		return lossStats;
	}

	public void setLossStats(TeamStats lossStats) {
		this.lossStats = lossStats;
	}

	public int getHistoryValue() {
		return historyValue;
	}

	public void setHistoryValue(int historyValue) {
		this.historyValue = historyValue;
	}

	public int getRankValue() {
		return rankValue;
	}

	public void setRankValue(int rankValue) {
		this.rankValue = rankValue;
	}

	public int getAbilityValue() {
		return abilityValue;
	}

	public void setAbilityValue(int abilityValue) {
		this.abilityValue = abilityValue;
	}

	public int getPosDiffValue() {
		return posDiffValue;
	}

	public void setPosDiffValue(int posDiffValue) {
		this.posDiffValue = posDiffValue;
	}

	public int getDataValue() {
		return dataValue;
	}

	public void setDataValue(int dataValue) {
		this.dataValue = dataValue;
	}

	public int getModelValue() {
		return modelValue;
	}

	public void setModelValue(int modelValue) {
		this.modelValue = modelValue;
	}

	public int getChangeValue() {
		return changeValue;
	}

	public void setChangeValue(int changeValue) {
		this.changeValue = changeValue;
	}

	public String getBigDataHint() {
		return bigDataHint;
	}

	public void setBigDataHint(String bigDataHint) {
		this.bigDataHint = bigDataHint;
	}

	/**
	 * 一个预测选项: odds from spf, rate in percent
	 * (forecast_rate), active whether it is forecast (forecasted)
	 */
	public class TeamStats implements Serializable {
		private double odds;
		private int rate;
		private boolean active;

		public double getOdds() {
			return odds;
		}

		public void setOdds(double odds) {
			this.odds = odds;
		}

		public int getRate() {
			return rate;
		}

		public void setRate(int rate) {
			this.rate = rate;
		}

		public boolean getActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}
	}
}
