/*
 * Answers getAudioUrl from its own field, which SetRingringByTextParser fills from the audiourl
 * tag; it is null until set.
 */
package com.iflytek.http.protocol.setringringbytext;

import com.iflytek.http.protocol.BaseAudioUrlRequestResult;

/**
 * A call ring made from text: tag audiourl.
 */
public class SetRingringResult extends BaseAudioUrlRequestResult {

	private static final long serialVersionUID = 1L;

	private String mAudioUrl;

	@Override
	public String getAudioUrl() {
		return mAudioUrl;
	}

	public void setAudioUrl(String value) {
		mAudioUrl = value;
	}
}
