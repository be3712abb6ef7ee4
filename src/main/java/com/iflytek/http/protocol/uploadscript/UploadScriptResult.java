package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/**
 * Reply to a block upload: tag path, where the server keeps the file.
 */
public class UploadScriptResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private String mPath;

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}
}
