/*
 * Holds one analyst recommendation. Two naming sets write shared storage: setPloyId and setPlanId
 * both write planId, setPrice and setPloyPrice both write price, setPlanName and setPloyTitle both
 * write planName, so whichever setter runs last decides the value. getPlanId and getPloyId both
 * read planId, while price and planName are read only through getPrice and getPlanName. All values
 * are stored unchanged, with no checks.
 */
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
	private int userId;
	/** ploy_price */
	private double price;
	/** order_id，大于0为已购买 */
	private int orderId;
	/** ploy_sell_total，购买人数 */
	private int sellTotal;
	/** ploy_title */
	private String planName;
	/** ball_date_time */
	private long ballDateTime;
	/** ploy_add_time */
	private long addTime;
	/** ploy_type：1 单关 2 2串1 3 亚盘 4 大小球 */
	private int ployType;
	/** team_status（首页为显示类型）：1 可购买 2 隐藏按钮 3 已结束 */
	private int buyStatus;
	/** is_hit：1 命中 2 未中 3 走水 */
	private int hitState;
	/** ploy_top，分组 */
	private int ployTop;
	/** 分组标题 */
	private String remark;
	/**
	 * Ananlyst instance as set; null until setAnalyst runs.
	 */
	private Ananlyst analyst;
	/**
	 * The list is stored by reference as given, so later changes made through the caller's list
	 * also show through getTeams.
	 */
	private List<GameTeams> teams;

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	/**
	 * Reads planId, the same value getPlanId returns.
	 */
	public int getPloyId() {
		return planId;
	}

	/**
	 * Writes planId, so setPlanId(5) followed by setPloyId(7) leaves both getters returning 7.
	 */
	public void setPloyId(int ployId) {
		this.planId = ployId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Writes the same price field as setPrice.
	 */
	public void setPloyPrice(double ployPrice) {
		this.price = ployPrice;
	}

	/**
	 * A value above 0 marks the plan as bought; the default 0 reads as not bought.
	 */
	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getSellTotal() {
		return sellTotal;
	}

	public void setSellTotal(int sellTotal) {
		this.sellTotal = sellTotal;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	/**
	 * Writes planName, so it replaces anything set through setPlanName.
	 */
	public void setPloyTitle(String ployTitle) {
		this.planName = ployTitle;
	}

	public long getBallDateTime() {
		return ballDateTime;
	}

	public void setBallDateTime(long ballDateTime) {
		this.ballDateTime = ballDateTime;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public int getPloyType() {
		return ployType;
	}

	public void setPloyType(int ployType) {
		this.ployType = ployType;
	}

	public int getBuyStatus() {
		return buyStatus;
	}

	public void setBuyStatus(int buyStatus) {
		this.buyStatus = buyStatus;
	}

	/**
	 * Returns 0 if never set, which is none of the three hit codes.
	 */
	public int getHitState() {
		return hitState;
	}

	public void setHitState(int hitState) {
		this.hitState = hitState;
	}

	public int getPloyTop() {
		return ployTop;
	}

	public void setPloyTop(int ployTop) {
		this.ployTop = ployTop;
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
