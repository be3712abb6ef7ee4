/*
 * Carries an icon upload reply: the common head plus one UserInfo, which is null until setUserInfo
 * is called and is returned as the same object.
 */
package com.iflytek.http.protocol.uploadusericon;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserInfo;

/**
 * The user with his new icon (userinfo).
 */
public class UploadUserIconResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private UserInfo mUserInfo;

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo value) {
		mUserInfo = value;
	}
}
