package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：版本信息（extra.version）
 * forecastId 为 v_code，summary 为 v_content，count 为 must_update（0 可选 1 强制），
 * detail 为 v_path（安装包地址），name 为 v_num。
 */
public class ForecastInfo implements Serializable {

	private int forecastId;
	private String summary;
	private int count;
	private String detail;
	private String name;

	public int getForecastId() {
		return forecastId;
	}

	public void setForecastId(int forecastId) {
		this.forecastId = forecastId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setName(String name) {
		this.name = name;
	}
}
