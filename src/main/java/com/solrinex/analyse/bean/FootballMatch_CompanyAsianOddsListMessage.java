package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：一家公司亚盘赔率的一次变化
 * <p>
 * companyId holds the change time ("time", unix seconds), openingOdds "zp", companyName "pk"
 * and liveOdds "fp".
 */
public class FootballMatch_CompanyAsianOddsListMessage implements Serializable {

	private int companyId;
	private String openingOdds;
	private String companyName;
	private String liveOdds;

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getOpeningOdds() {
		return openingOdds;
	}

	public void setOpeningOdds(String openingOdds) {
		this.openingOdds = openingOdds;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getLiveOdds() {
		return liveOdds;
	}

	public void setLiveOdds(String liveOdds) {
		this.liveOdds = liveOdds;
	}
}
