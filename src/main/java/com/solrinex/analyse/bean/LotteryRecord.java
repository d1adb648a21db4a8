package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：金币明细的一条
 */
public class LotteryRecord implements Serializable {

	/** ploy_title */
	private String title;
	/** flow_money_ch，金额文字 */
	private String description;
	/** flow_type：1 金额标红，5 金币充值 */
	private int flag;
	/** ploy_id */
	private int recordId;
	/** flow_time */
	private long createTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
