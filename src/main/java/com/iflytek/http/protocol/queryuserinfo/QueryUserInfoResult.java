/*
 * Carries a user info reply: the common head plus one UserBussnessInfo. That object is null until
 * it is set, and the getter returns it as held.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

/**
 * The user with his ring business (userbussnessinfo).
 */
public class QueryUserInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private UserBussnessInfo mUserBussnessInfo;

	public UserBussnessInfo getUserBussnessInfo() {
		return mUserBussnessInfo;
	}

	public void setUserBussnessInfo(UserBussnessInfo value) {
		mUserBussnessInfo = value;
	}
}
