package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

/**
 * Reply to opening the ring business: the user afterwards (userinfo, then ringbussnessinfo).
 */
public class OpenRingResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private UserBussnessInfo mUserBussnessInfo;

	public UserBussnessInfo getUserBussnessInfo() {
		return mUserBussnessInfo;
	}

	public void setUserBussnessInfo(UserBussnessInfo value) {
		mUserBussnessInfo = value;
	}
}
