/*
 * Holds the detail of one recommendation: plan-level values (title, HTML content, price, purchase
 * and follow state, hit state, analyst) plus a list of RecommendItem, one per match.
 * setRecommendId, setPloyId and setPlanId all write recommendId, read back only through
 * getRecommendId. Each item can carry up to four odds blocks: DetailedOdds twice (normal and
 * letbool), SimpleOdds for the Asian handicap and HandicapOdds for over/under. The nested classes
 * are inner, not static, so each instance needs an enclosing RecommendDetails, created as
 * outer.new RecommendItem(), and Java serialization of an item also writes that enclosing object.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用途：推荐详情
 * 详情页按 JSON 名字填写（setBallStatus、setSerialNumber ...），显示时用同名的 getter 读取
 * （getBallStatus、getSerialNumber ...）。
 */
public class RecommendDetails implements Serializable {

	/** ploy_id */
	private int recommendId;
	/** ploy_title */
	private String title;
	/** ploy_content (HTML) */
	private String content;
	/** user_id，发布推荐的分析师 */
	private int userId;
	/** is_subscribe：1 已关注 2 未关注 */
	private int subscribeStatus;
	/** order_id，大于0为已购买 */
	private int orderId;
	/** ploy_type：1 单关 2 二串一 3 亚盘 4 大小球 */
	private int ployType;
	/** ball_status：1 未开赛 2 进行中 3 已完场 */
	private int ballStatus;
	/** ploy_price */
	private double price;
	/** buy_count */
	private int buyCount;
	/** ploy_sn */
	private String serialNumber;
	/** ploy_add_time，发布时间 */
	private int addTime;
	/** is_hit：1 命中 2 未中 3 走水 */
	private int hitState;
	/**
	 * Ananlyst instance as set; null until setAnalyst runs.
	 */
	private Ananlyst analyst;
	/** other_info.service_time */
	private long serviceTime;
	/**
	 * Stored by reference: getDetails returns this same list, so adding to or removing from it
	 * changes this object.
	 */
	private ArrayList<RecommendItem> details;

	/**
	 * Returns whichever id was written last by setRecommendId, setPloyId or setPlanId.
	 */
	public int getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(int recommendId) {
		this.recommendId = recommendId;
	}

	/**
	 * Writes recommendId, so setPloyId(3) followed by setPlanId(9) leaves getRecommendId at 9.
	 */
	public void setPloyId(int ployId) {
		this.recommendId = ployId;
	}

	/**
	 * Third alias for recommendId; it overwrites any id set before it.
	 */
	public void setPlanId(int planId) {
		this.recommendId = planId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * The analyst's user id; 0 until setUserId runs.
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * 1 means followed and 2 not; an unset value reads 0, which is neither.
	 */
	public int getSubscribeStatus() {
		return subscribeStatus;
	}

	public void setSubscribeStatus(int subscribeStatus) {
		this.subscribeStatus = subscribeStatus;
	}

	/**
	 * Above 0 means the plan is bought; 0, also the default, means not bought.
	 */
	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	/**
	 * Going by the odds classes' own notes, types 1 and 2 pair with DetailedOdds, 3 with
	 * SimpleOdds and 4 with HandicapOdds in each item.
	 */
	public void setPloyType(int ployType) {
		this.ployType = ployType;
	}

	public int getPloyType() {
		return ployType;
	}

	/**
	 * Plan-level status, kept apart from each RecommendItem's own ballStatus; setting one never
	 * changes the other.
	 */
	public void setBallStatus(int ballStatus) {
		this.ballStatus = ballStatus;
	}

	public int getBallStatus() {
		return ballStatus;
	}

	/**
	 * Returns 0.0 if setPrice never ran.
	 */
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	/**
	 * The plan's ploy_sn; each RecommendItem has its own ball_sn serialNumber in a separate field.
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Stored as an int while serviceTime is a long, so widen addTime to long before comparing the
	 * two.
	 */
	public void setAddTime(int addTime) {
		this.addTime = addTime;
	}

	public int getAddTime() {
		return addTime;
	}

	public void setHitState(int hitState) {
		this.hitState = hitState;
	}

	public int getHitState() {
		return hitState;
	}

	public Ananlyst getAnalyst() {
		return analyst;
	}

	public void setAnalyst(Ananlyst analyst) {
		this.analyst = analyst;
	}

	/**
	 * Stores the server time as a long exactly as given.
	 */
	public void setServiceTime(long serviceTime) {
		this.serviceTime = serviceTime;
	}

	/**
	 * Returns the stored list, or null if setDetails was never called.
	 */
	public ArrayList<RecommendItem> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<RecommendItem> details) {
		this.details = details;
	}

	/**
	 * 推荐中的一场比赛
	 */
	public class RecommendItem implements Serializable {

		/** ball_status：1 未开赛 2 进行中 3 已完场 */
		private int ballStatus;
		/** ball_type：1 足球 */
		private int ballType;
		/** ball_league */
		private String league;
		/** ball_host */
		private String hostName;
		/** ball_visitor */
		private String visitorName;
		/** ball_sn */
		private String serialNumber;
		/** ball_week */
		private String week;
		/** ball_date_time */
		private int dateTime;
		/** ball_host_img */
		private String hostLogo;
		/** ball_visitor_img */
		private String visitorLogo;
		/** ball_result_host_down */
		private int hostScore;
		/** ball_result_visitor_down */
		private int visitorScore;
		/** 比赛进行的分钟，如 67' */
		private String matchMinute;
		/** normal 赔率 */
		private DetailedOdds detailedOdds;
		/** letbool 让球赔率 */
		private DetailedOdds letOdds;
		/**
		 * Asian handicap odds for this match; null until setSimpleOdds runs.
		 */
		private SimpleOdds simpleOdds;
		/**
		 * Over/under odds for this match; null until setHandicapOdds runs.
		 */
		private HandicapOdds handicapOdds;

		/**
		 * This match's own status, independent of the plan-level ballStatus.
		 */
		public void setBallStatus(int ballStatus) {
			this.ballStatus = ballStatus;
		}

		public int getBallStatus() {
			return ballStatus;
		}

		public void setBallType(int ballType) {
			this.ballType = ballType;
		}

		public int getBallType() {
			return ballType;
		}

		public void setLeague(String league) {
			this.league = league;
		}

		public String getLeague() {
			return league;
		}

		public void setHostName(String hostName) {
			this.hostName = hostName;
		}

		public String getHostName() {
			return hostName;
		}

		public void setVisitorName(String visitorName) {
			this.visitorName = visitorName;
		}

		public String getVisitorName() {
			return visitorName;
		}

		public void setSerialNumber(String serialNumber) {
			this.serialNumber = serialNumber;
		}

		public String getSerialNumber() {
			return serialNumber;
		}

		public void setWeek(String week) {
			this.week = week;
		}

		public String getWeek() {
			return week;
		}

		/**
		 * An int, like the plan's addTime, set as given with no unit conversion.
		 */
		public void setDateTime(int dateTime) {
			this.dateTime = dateTime;
		}

		public int getDateTime() {
			return dateTime;
		}

		public void setHostLogo(String hostLogo) {
			this.hostLogo = hostLogo;
		}

		public String getHostLogo() {
			return hostLogo;
		}

		public void setVisitorLogo(String visitorLogo) {
			this.visitorLogo = visitorLogo;
		}

		public String getVisitorLogo() {
			return visitorLogo;
		}

		/**
		 * Scores default to 0, so an unset score reads the same as a real 0; check ballStatus
		 * before showing them.
		 */
		public void setHostScore(int hostScore) {
			this.hostScore = hostScore;
		}

		public int getHostScore() {
			return hostScore;
		}

		public void setVisitorScore(int visitorScore) {
			this.visitorScore = visitorScore;
		}

		public int getVisitorScore() {
			return visitorScore;
		}

		/**
		 * Kept as text, so the minute mark is stored with its suffix and never parsed into a
		 * number.
		 */
		public void setMatchMinute(String matchMinute) {
			this.matchMinute = matchMinute;
		}

		public String getMatchMinute() {
			return matchMinute;
		}

		/**
		 * Same type as letOdds but a separate object, so hit flags set on one never appear on the
		 * other.
		 */
		public void setDetailedOdds(DetailedOdds detailedOdds) {
			this.detailedOdds = detailedOdds;
		}

		public DetailedOdds getDetailedOdds() {
			return detailedOdds;
		}

		public void setLetOdds(DetailedOdds letOdds) {
			this.letOdds = letOdds;
		}

		public DetailedOdds getLetOdds() {
			return letOdds;
		}

		public SimpleOdds getSimpleOdds() {
			return simpleOdds;
		}

		public void setSimpleOdds(SimpleOdds simpleOdds) {
			this.simpleOdds = simpleOdds;
		}

		public HandicapOdds getHandicapOdds() {
			return handicapOdds;
		}

		public void setHandicapOdds(HandicapOdds handicapOdds) {
			this.handicapOdds = handicapOdds;
		}
	}

	/**
	 * 胜平负赔率（单关、二串一）：win 主胜，draw 平，lose 客胜
	 */
	public class DetailedOdds implements Serializable {

		/** let_num，让球数 */
		private int letNum;
		/**
		 * Win, draw and lose odds each default to 0.0 until set.
		 */
		private double winOdds;
		private double drawOdds;
		private double loseOdds;
		/**
		 * Three separate flags, one per outcome; this class never keeps them exclusive, so how
		 * many are true depends only on what the setters were given.
		 */
		private boolean winHit;
		private boolean drawHit;
		private boolean loseHit;

		/**
		 * letNum is an int, so only whole numbers can be stored here; SimpleOdds and HandicapOdds
		 * keep their handicap as text instead.
		 */
		public void setLetNum(int letNum) {
			this.letNum = letNum;
		}

		public int getLetNum() {
			return letNum;
		}

		public void setWinOdds(double winOdds) {
			this.winOdds = winOdds;
		}

		public double getWinOdds() {
			return winOdds;
		}

		public void setDrawOdds(double drawOdds) {
			this.drawOdds = drawOdds;
		}

		public double getDrawOdds() {
			return drawOdds;
		}

		public void setLoseOdds(double loseOdds) {
			this.loseOdds = loseOdds;
		}

		public double getLoseOdds() {
			return loseOdds;
		}

		public void setWinHit(boolean winHit) {
			this.winHit = winHit;
		}

		public boolean isWinHit() {
			return winHit;
		}

		public void setDrawHit(boolean drawHit) {
			this.drawHit = drawHit;
		}

		public boolean isDrawHit() {
			return drawHit;
		}

		public void setLoseHit(boolean loseHit) {
			this.loseHit = loseHit;
		}

		public boolean isLoseHit() {
			return loseHit;
		}
	}

	/**
	 * 亚盘赔率：home 主队（zp），away 客队（fp），handicap 为盘口（pk）
	 */
	public class SimpleOdds implements Serializable {

		/**
		 * Text, not a number, so any handicap form is kept exactly as received.
		 */
		private String handicap;
		/**
		 * Home and away odds default to 0.0 until set.
		 */
		private double homeOdds;
		private double awayOdds;
		/**
		 * Per-side hit flags, set independently of each other.
		 */
		private boolean homeHit;
		private boolean awayHit;

		public void setHandicap(String handicap) {
			this.handicap = handicap;
		}

		public String getHandicap() {
			return handicap;
		}

		public void setHomeOdds(double homeOdds) {
			this.homeOdds = homeOdds;
		}

		public double getHomeOdds() {
			return homeOdds;
		}

		public void setAwayOdds(double awayOdds) {
			this.awayOdds = awayOdds;
		}

		public double getAwayOdds() {
			return awayOdds;
		}

		public void setHomeHit(boolean homeHit) {
			this.homeHit = homeHit;
		}

		public boolean isHomeHit() {
			return homeHit;
		}

		public void setAwayHit(boolean awayHit) {
			this.awayHit = awayHit;
		}

		public boolean isAwayHit() {
			return awayHit;
		}
	}

	/**
	 * 大小球赔率：over 大球（dq），under 小球（xq），handicap 为盘口（pk）
	 */
	public class HandicapOdds implements Serializable {

		/**
		 * Text as received, like SimpleOdds.handicap; never parsed here.
		 */
		private String handicap;
		private double overOdds;
		private double underOdds;
		/**
		 * Over and under hit flags are independent and default to false.
		 */
		private boolean overHit;
		private boolean underHit;

		public void setHandicap(String handicap) {
			this.handicap = handicap;
		}

		public String getHandicap() {
			return handicap;
		}

		public void setOverOdds(double overOdds) {
			this.overOdds = overOdds;
		}

		public double getOverOdds() {
			return overOdds;
		}

		public void setUnderOdds(double underOdds) {
			this.underOdds = underOdds;
		}

		public double getUnderOdds() {
			return underOdds;
		}

		public void setOverHit(boolean overHit) {
			this.overHit = overHit;
		}

		public boolean isOverHit() {
			return overHit;
		}

		public void setUnderHit(boolean underHit) {
			this.underHit = underHit;
		}

		public boolean isUnderHit() {
			return underHit;
		}
	}
}
