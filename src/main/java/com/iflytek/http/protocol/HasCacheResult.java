package com.iflytek.http.protocol;

/**
 * A list reply kept in a server cache: tags cacheid, total, start, count.
 */
public class HasCacheResult extends BaseResult {

	private String mCacheId;
	private int mTotal;
	private int mStart;
	private int mCount;

	public String getCacheId() {
		return mCacheId;
	}

	public void setCacheId(String cacheId) {
		mCacheId = cacheId;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setTotal(int total) {
		mTotal = total;
	}

	public int getStart() {
		return mStart;
	}

	public void setStart(int start) {
		mStart = start;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}
}
