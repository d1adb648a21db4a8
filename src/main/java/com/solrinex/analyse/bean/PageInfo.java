/*
 * Tracks paging for a list: the current page, a loading flag, how many rows are loaded, the page
 * size and the total, with hasMore deciding whether another page is left to fetch.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：分页状态（已加载条数，或已加载页数乘每页条数，少于总条数时还有下一页）
 */
public class PageInfo implements Serializable {

	/** 当前页，从1开始 */
	private int page = 1;
	/** 是否正在加载 */
	private boolean loading;
	/** 已加载的条数 */
	private int loaded;
	/** pagination.size，每页条数 */
	private int perPage;
	/** pagination.total，总条数 */
	private int total;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean getLoading() {
		return loading;
	}

	/**
	 * Reads the same field as getLoading; both names return loading.
	 */
	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setLoaded(int loaded) {
		this.loaded = loaded;
	}

	/**
	 * Same field as setLoaded; either call overwrites loaded.
	 */
	public void setLoadedCount(int loadedCount) {
		this.loaded = loadedCount;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Same field as setTotal; either call overwrites total.
	 */
	public void setAllCount(int allCount) {
		this.total = allCount;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	/**
	 * Takes the larger of loaded and page times perPage: loaded 15, page 2, perPage 10 gives 20,
	 * below a total of 25, so true; with total 20 it is false. With perPage 0 only loaded counts.
	 */
	public boolean hasMore() {
		return Math.max(loaded, page * perPage) < total;
	}
}
