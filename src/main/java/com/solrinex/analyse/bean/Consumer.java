/*
 * Serializable holder for the signed-in user's profile, balance, push alias and token, stored and
 * loaded by ConsumerDao.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：用户信息
 */
public class Consumer implements Serializable{

	private int id;

	private String nickName;

	private String phone;

	private String password;

	private String userPhoto;

	/**
	 * amount is a double; ConsumerDao writes it to a text column and reads it back with getDouble.
	 */
	private double amount;

	private String jpushAlias;

	private String token;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Alias of getId; there is no setUserId, so id is written only by setId.
	 */
	public int getUserId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getJpushAlias() {
		return jpushAlias;
	}

	public void setJpushAlias(String jpushAlias) {
		this.jpushAlias = jpushAlias;
	}

	/**
	 * A null token comes back as empty text, so callers and ConsumerDao never get null from here.
	 */
	public String getToken(){
		return token==null?"":token;
	}

	public void setToken(String token){
		this.token=token;
	}
}
