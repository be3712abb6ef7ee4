/*
 * Carries the server time as the raw text of the time tag, along with the common status head.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseResult;

/**
 * The server's time: tag time.
 */
public class GetSysTimeResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private String mSysTime;

	public String getSysTime() {
		return mSysTime;
	}

	public void setSysTime(String value) {
		mSysTime = value;
	}
}
