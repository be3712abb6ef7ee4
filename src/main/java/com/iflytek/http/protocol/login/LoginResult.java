/*
 * Carries a login reply: the status head plus the user and his ring business, held as one
 * UserBussnessInfo that a parser sets and callers read.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

/**
 * A login reply: the user (userinfo, then ringbussnessinfo).
 */
public class LoginResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private UserBussnessInfo mUserBussnessInfo;

	public UserBussnessInfo getUserBussnessInfo() {
		return mUserBussnessInfo;
	}

	public void setUserBussnessInfo(UserBussnessInfo value) {
		mUserBussnessInfo = value;
	}
}
