/*
 * Carries a version check reply as plain strings, filled by CheckVersionResultParser. needupdate
 * is kept unparsed, so callers compare it with "0", "1" or "2" as text. Each field stays null when
 * its tag was absent.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;

/**
 * A version check: tags needupdate ("0" none, "1" advised, "2" forced), updateinfo, updateversion, downloadurl.
 */
public class CheckVersionResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private String mNeedUpdate;

	private String mUpdateInfo;

	private String mUpdateVersion;

	private String mDownloadUrl;

	public String getNeedUpdate() {
		return mNeedUpdate;
	}

	public void setNeedUpdate(String value) {
		mNeedUpdate = value;
	}

	public String getUpdateInfo() {
		return mUpdateInfo;
	}

	public void setUpdateInfo(String value) {
		mUpdateInfo = value;
	}

	public String getUpdateVersion() {
		return mUpdateVersion;
	}

	public void setUpdateVersion(String value) {
		mUpdateVersion = value;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setDownloadUrl(String value) {
		mDownloadUrl = value;
	}
}
