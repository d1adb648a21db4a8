/*
 * Holds one chat-room message as plain get/set pairs: each setter stores its argument unchanged
 * and each getter returns it, with no checks, so unset strings stay null and unset numbers stay 0.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：赛事详情聊天室中的一条消息
 */
public class MatchDetails_ChatMessage implements Serializable {

	/** 消息 id ("id"), sent back as chat_id */
	private int id;
	/** 发送时间 add_time (unix seconds) */
	private long sendTime;
	/**
	 * Message text as received; null until setContent runs.
	 */
	private String content;
	/** 发送者的用户 id ("user_id") */
	private int userId;
	/** 赛事 id ("ball_id") */
	private int ballId;
	private String nickname;
	private String avatarUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the stored seconds count; java.util.Date counts milliseconds, so multiply by 1000
	 * first, e.g. 90 becomes 90000.
	 */
	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Sender id; 0 until setUserId runs, so 0 cannot be told apart from a missing sender.
	 */
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setBallId(int ballId) {
		this.ballId = ballId;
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
}
