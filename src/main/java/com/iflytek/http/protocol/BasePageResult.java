/*
 * Holds the paging head of a list reply on top of the common status fields: page id, page count,
 * page size, total and current page index. A parser sets each value and callers read it back
 * unchanged.
 */
package com.iflytek.http.protocol;

/**
 * A paged list reply: tags pgid, pgcount, pgsize, total, page.
 */
public class BasePageResult extends BaseResult {

	private String mPageId;
	private int mPageCount;
	private int mPageSize;
	private int mTotal;
	private int mPageIndex;

	public String getPageId() {
		return mPageId;
	}

	public void setPageId(String pageId) {
		mPageId = pageId;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setTotal(int total) {
		mTotal = total;
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public void setPageIndex(int pageIndex) {
		mPageIndex = pageIndex;
	}
}
