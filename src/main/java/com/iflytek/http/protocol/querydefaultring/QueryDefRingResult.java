/*
 * Holds the reply that names the caller's current colour ring. The nested DefaultRingInfo is
 * created with the result and is never replaced here, so getRingId and getRingName never meet a
 * null holder. They return null until QueryDefRingResultParser writes into the very object that
 * getDefaultRingInfo hands out.
 */
package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;

/**
 * The caller's current colour ring: tags ringid, ringname.
 */
public class QueryDefRingResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public static class DefaultRingInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String mRingId;
		private String mRingName;

		public String getRingId() {
			return mRingId;
		}

		public void setRingId(String ringId) {
			mRingId = ringId;
		}

		public String getRingName() {
			return mRingName;
		}

		public void setRingName(String ringName) {
			mRingName = ringName;
		}
	}

	private DefaultRingInfo mDefaultRingInfo = new DefaultRingInfo();

	public DefaultRingInfo getDefaultRingInfo() {
		return mDefaultRingInfo;
	}

	public String getRingId() {
		return mDefaultRingInfo.getRingId();
	}

	public String getRingName() {
		return mDefaultRingInfo.getRingName();
	}
}
