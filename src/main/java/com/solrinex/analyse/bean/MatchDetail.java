package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：一条评论
 * <p>
 * sequence holds the comment id, level its time (add_time), total the user id, remark the text,
 * title the user's nickname and subtitle the avatar URL. detail is the comment it replies to,
 * null when there is none.
 */
public class MatchDetail implements Serializable {

	private int sequence;
	private int level;
	private int total;
	private String remark;
	private String title;
	private String subtitle;
	private DetailItem detail;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public DetailItem getDetail() {
		return detail;
	}

	public void setDetail(DetailItem detail) {
		this.detail = detail;
	}

	/**
	 * 被回复的评论: value holds its time (add_time), rank the user id, name the text and
	 * description the user's nickname
	 */
	public class DetailItem implements Serializable {
		private int value;
		private int rank;
		private String name;
		private String description;

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}
}
