/*
 * Adds paging state to a request, a page id, page number and page size, all held as strings and
 * set or read through plain accessors.
 */
package com.iflytek.http.protocol;

public abstract class BasePageRequest extends BaseRequest
{
	private String mPageId;//页Id
	private String mPage;//请求的页码
	private String mPageSize;//每页的记录数

	public String getPage()
	{
		return mPage;
	}

	public void setPage(String page)
	{
		this.mPage = page;
	}

	public String getPageSize()
	{
		return mPageSize;
	}

	public void setPageSize(String pageSize)
	{
		this.mPageSize = pageSize;
	}

	public void setPageId(String pgId){
		this.mPageId = pgId;
	}

	public String getPageId(){
		return this.mPageId;
	}
}
