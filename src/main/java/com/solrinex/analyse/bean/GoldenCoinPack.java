/*
 * Pairs a recharge amount with the number of coins it buys, both as doubles, so display code must
 * format them; for example, String.valueOf(6.0) gives "6.0", not "6".
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：金币充值套餐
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

	public double getGoldNum() {
		return goldNum;
	}

	public void setGoldNum(double goldNum) {
		this.goldNum = goldNum;
	}
}
