/*
 * Carries the audiourl text read by QueryKxResDiyringUrlParser, alongside the fields BaseResult
 * provides.
 */
package com.iflytek.http.protocol.querykxresdiyringurl;

import com.iflytek.http.protocol.BaseResult;

public class QueryKxResDiyringUrlResult extends BaseResult {
	private String mAudioUrl;

	public String getAudioUrl() {
		return mAudioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		mAudioUrl = audioUrl;
	}
}
