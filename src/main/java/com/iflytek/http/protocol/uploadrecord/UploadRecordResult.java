package com.iflytek.http.protocol.uploadrecord;

import com.iflytek.http.protocol.BaseResult;

/**
 * Reply to a record upload: tag audiourl, where the record can be heard.
 */
public class UploadRecordResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private String mUrl;

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String value) {
		mUrl = value;
	}
}
