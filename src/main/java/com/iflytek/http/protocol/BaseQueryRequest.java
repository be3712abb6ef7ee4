package com.iflytek.http.protocol;

/**
 * A list query paged by start index and count.
 */
public abstract class BaseQueryRequest extends BaseRequest {

	private int mStart = 0;
	private int mCount = 0;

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
