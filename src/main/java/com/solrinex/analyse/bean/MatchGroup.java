package com.solrinex.analyse.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用途：赛事情报
 * <p>
 * homeItems and awayItems are the host's and the visitor's 情报 groups.
 */
public class MatchGroup implements Serializable {

	private String host;
	private String league;
	private String visitor;
	private ArrayList<GroupEntry> homeItems;
	private ArrayList<GroupEntry> awayItems;
	/** The intell answer carries no rates, so these stay 0. */
	private double winRate;
	private double drawRate;
	private double loseRate;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public String getVisitor() {
		return visitor;
	}

	public void setVisitor(String visitor) {
		this.visitor = visitor;
	}

	public ArrayList<GroupEntry> getHomeItems() {
		return homeItems;
	}

	public void setHomeItems(ArrayList<GroupEntry> homeItems) {
		this.homeItems = homeItems;
	}

	public ArrayList<GroupEntry> getAwayItems() {
		return awayItems;
	}

	public void setAwayItems(ArrayList<GroupEntry> awayItems) {
		this.awayItems = awayItems;
	}

	public double getWinRate() {
		return winRate;
	}

	public double getDrawRate() {
		return drawRate;
	}

	public double getLoseRate() {
		return loseRate;
	}

	/**
	 * 一组情报: title is 有利情报, 不利情报 or 中立情报, tags its texts
	 */
	public class GroupEntry implements Serializable {
		private String title;
		private ArrayList<String> tags;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ArrayList<String> getTags() {
			return tags;
		}

		public void setTags(ArrayList<String> tags) {
			this.tags = tags;
		}
	}
}
