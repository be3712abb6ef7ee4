package com.iflytek.http.protocol;

/**
 * A list query the server answers from a cache, read on from a start index.
 */
public abstract class HasCacheRequest extends BaseRequest {

	private int mStart = 0;

	public int getStart() {
		return mStart;
	}

	public void setStart(int start) {
		mStart = start;
	}
}
