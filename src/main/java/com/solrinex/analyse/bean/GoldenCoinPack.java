package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：金币充值套餐
 * 充值页用 RechargeMoney/GoldNum 读写，格子适配器用 getAmount（金额）/getNum（金币数）读取。
 */
public class GoldenCoinPack implements Serializable {

	/** recharge_money，充值金额 */
	private double rechargeMoney;
	/** goldNum，得到的金币数 */
	private double goldNum;

	public double getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(double rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}

	public double getAmount() {
		return rechargeMoney;
	}

	public double getGoldNum() {
		return goldNum;
	}

	public void setGoldNum(double goldNum) {
		this.goldNum = goldNum;
	}

	public double getNum() {
		return goldNum;
	}
}
