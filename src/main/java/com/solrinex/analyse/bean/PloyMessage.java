package com.solrinex.analyse.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用途：分析师推荐（策略）
 * 首页用 ploy_* 一组名字填写，其余页面和适配器用 plan* 一组名字，两组名字指向同一字段。
 */
public class PloyMessage implements Serializable {

	/** ploy_id */
	private int planId;
	/** user_id（发布推荐的分析师） */
	private int planType;
	/** ploy_price */
	private double price;
	/** order_id，大于0为已购买 */
	private int minCount;
	/** ploy_sell_total，购买人数 */
	private int planStatus;
	/** ploy_title */
	private String planName;
	/** ball_date_time */
	private long createTime;
	/** ploy_add_time */
	private long updateTime;
	/** ploy_type：1 单关 2 2串1 3 亚盘 4 大小球 */
	private int sortOrder;
	/** team_status（首页为显示类型）：1 可购买 2 隐藏按钮 3 已结束 */
	private int buyCount;
	/** is_hit：1 命中 2 未中 3 走水 */
	private int maxCount;
	/** ploy_top，分组 */
	private int validDays;
	/** 分组标题 */
	private String remark;
	private Ananlyst analyst;
	private List<GameTeams> teams;

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public int getPloyId() {
		return planId;
	}

	public void setPloyId(int ployId) {
		this.planId = ployId;
	}

	public void setPlanType(int planType) {
		this.planType = planType;
	}

	public void setUserId(int userId) {
		this.planType = userId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPloyPrice(double ployPrice) {
		this.price = ployPrice;
	}

	public int getMinCount() {
		return minCount;
	}

	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public void setOrderId(int orderId) {
		this.minCount = orderId;
	}

	public int getPlanStatus() {
		return planStatus;
	}

	public void setPlanStatus(int planStatus) {
		this.planStatus = planStatus;
	}

	public int getSellTotal() {
		return planStatus;
	}

	public void setSellTotal(int sellTotal) {
		this.planStatus = sellTotal;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public void setPloyTitle(String ployTitle) {
		this.planName = ployTitle;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setBallDateTime(long ballDateTime) {
		this.createTime = ballDateTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setPloyType(int ployType) {
		this.sortOrder = ployType;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	public int getBuyStatus() {
		return buyCount;
	}

	public void setDisplayType(int displayType) {
		this.buyCount = displayType;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getValidDays() {
		return validDays;
	}

	public void setValidDays(int validDays) {
		this.validDays = validDays;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Ananlyst getAnalyst() {
		return analyst;
	}

	public void setAnalyst(Ananlyst analyst) {
		this.analyst = analyst;
	}

	public List<GameTeams> getTeams() {
		return teams;
	}

	public void setTeams(List<GameTeams> teams) {
		this.teams = teams;
	}
}
