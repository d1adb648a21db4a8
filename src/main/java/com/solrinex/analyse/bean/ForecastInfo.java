/*
 * Holds the version fields returned for an update check; each is read back unchanged, and
 * versionName is only written.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：版本信息（extra.version）
 * versionCode 为 v_code，versionContent 为 v_content，mustUpdate 为 must_update（0 可选 1 强制），
 * versionPath 为 v_path（安装包地址），versionName 为 v_num。
 */
public class ForecastInfo implements Serializable {

	private int versionCode;
	private String versionContent;
	/**
	 * A field that was never set reads 0, which is the optional-update value, so a missing field
	 * never forces an update.
	 */
	private int mustUpdate;
	/**
	 * The package address is stored exactly as the server sends it; nothing here checks its form.
	 */
	private String versionPath;
	private String versionName;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionContent() {
		return versionContent;
	}

	public void setVersionContent(String versionContent) {
		this.versionContent = versionContent;
	}

	public int getMustUpdate() {
		return mustUpdate;
	}

	public void setMustUpdate(int mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	public String getVersionPath() {
		return versionPath;
	}

	public void setVersionPath(String versionPath) {
		this.versionPath = versionPath;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
