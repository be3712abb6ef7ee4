package com.iflytek.http.protocol;

import java.io.Serializable;

/**
 * Common head of every reply: &lt;status&gt; is "0000" when the request succeeded and another
 * code when it failed; &lt;returncode&gt; and &lt;returndesc&gt; tell why.
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String STATUS_SUCCESS = "0000";

	/** Return code of a caller who has no ring business of this provider. */
	public static final String CODE_NOT_IFLYTEK_RING_USER = "3002";

	private String mStatus;
	private String mReturnCode;
	private String mReturnDesc;

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		mStatus = status;
	}

	public String getReturnCode() {
		return mReturnCode;
	}

	public void setReturnCode(String returnCode) {
		mReturnCode = returnCode;
	}

	public String getReturnDesc() {
		return mReturnDesc;
	}

	public void setReturnDesc(String returnDesc) {
		mReturnDesc = returnDesc;
	}

	public boolean requestSuccess() {
		return STATUS_SUCCESS.equals(mStatus);
	}

	/** A reply whose status is present and not success; a reply without status is neither. */
	public boolean requestFailed() {
		return mStatus != null && mStatus.length() > 0 && !requestSuccess();
	}

	public boolean isNotIflytekRingUser() {
		return CODE_NOT_IFLYTEK_RING_USER.equals(mReturnCode);
	}
}
