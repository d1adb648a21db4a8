/*
 * Holds one coin-ledger entry, with the amount already turned into display text and the flow type
 * kept as an int code; each value is set and read back unchanged.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：金币明细的一条
 */
public class LotteryRecord implements Serializable {

	/** ploy_title */
	private String title;
	/** flow_money_ch，金额文字 */
	private String flowMoneyCh;
	/** flow_type：1 金额标红，5 金币充值 */
	private int flowType;
	/** ploy_id */
	private int ployId;
	/** flow_time */
	private long createTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFlowMoneyCh() {
		return flowMoneyCh;
	}

	public void setFlowMoneyCh(String flowMoneyCh) {
		this.flowMoneyCh = flowMoneyCh;
	}

	/**
	 * Only codes 1 and 5 carry a listed meaning; any other code is stored as it is.
	 */
	public int getFlowType() {
		return flowType;
	}

	public void setFlowType(int flowType) {
		this.flowType = flowType;
	}

	public void setPloyId(int ployId) {
		this.ployId = ployId;
	}

	/**
	 * Held as a long, unlike the int second fields in other beans; this class does not fix its
	 * unit, so check where the value comes from before formatting it.
	 */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
