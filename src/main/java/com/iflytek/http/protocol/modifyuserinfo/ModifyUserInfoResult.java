/*
 * Carries the reply to a profile change: the status head and the user as the server now stores
 * him.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserInfo;

/**
 * The user after the change (userinfo).
 */
public class ModifyUserInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private UserInfo mUserInfo;

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo value) {
		mUserInfo = value;
	}
}
