package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：一条评论
 * <p>
 * id holds the comment id, addTime its time (add_time), userId the user id, content the text,
 * nickname the user's nickname and avatarUrl the avatar URL. detail is the comment it replies to,
 * null when there is none.
 */
public class MatchDetail implements Serializable {

	private int id;
	private int addTime;
	private int userId;
	private String content;
	private String nickname;
	private String avatarUrl;
	private DetailItem detail;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAddTime() {
		return addTime;
	}

	public void setAddTime(int addTime) {
		this.addTime = addTime;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public DetailItem getDetail() {
		return detail;
	}

	public void setDetail(DetailItem detail) {
		this.detail = detail;
	}

	/**
	 * 被回复的评论: addTime holds its time (add_time), userId the user id, content the text and
	 * nickname the user's nickname
	 */
	public class DetailItem implements Serializable {
		private int addTime;
		private int userId;
		private String content;
		private String nickname;

		public int getAddTime() {
			return addTime;
		}

		public void setAddTime(int addTime) {
			this.addTime = addTime;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}
}
