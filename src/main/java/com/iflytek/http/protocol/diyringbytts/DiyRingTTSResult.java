package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseAudioUrlRequestResult;

/**
 * A ring read out from text: tag audiourl.
 */
public class DiyRingTTSResult extends BaseAudioUrlRequestResult {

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
