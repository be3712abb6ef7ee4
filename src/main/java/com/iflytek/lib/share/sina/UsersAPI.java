package com.iflytek.lib.share.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Plain stand-in for the Sina Weibo users/show call: the Weibo sign-in service cannot be reached
 * from this build, so every lookup ends in onWeiboException.
 */
public class UsersAPI {

	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	public void show(long uid, RequestListener listener) {
		if (listener != null) {
			listener.onWeiboException(new WeiboException("Weibo is not available"));
		}
	}
}
