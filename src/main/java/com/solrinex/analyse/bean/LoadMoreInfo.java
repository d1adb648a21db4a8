package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：分页状态（按 pagination 的 page、size、total 判断是否还有下一页）
 */
public class LoadMoreInfo implements Serializable {

	/** 当前页，从1开始 */
	private int page = 1;
	/** 是否正在加载 */
	private boolean loading;
	/** pagination.size，每页条数 */
	private int perPage;
	/** pagination.total，总条数 */
	private int allCount;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean getLoading() {
		return loading;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public boolean hasMore() {
		return page * perPage < allCount;
	}
}
