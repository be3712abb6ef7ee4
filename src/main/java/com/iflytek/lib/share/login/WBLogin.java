/*
 * Signs a user in with Sina Weibo in three steps: SsoHandler authorizes, a valid token is saved
 * with AccessTokenKeeper, then UsersAPI.show looks up the user by the token's uid. The user's
 * fields and the token are copied into a ShareAccountInfo and posted to the listener on the main
 * thread. startLogin must run first, and the hosting activity must pass its onActivityResult calls
 * on, because the SSO answer reaches the auth listener only through authorizeCallBack.
 */
package com.iflytek.lib.share.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.lib.share.AccessTokenKeeper;
import com.iflytek.lib.share.ShareAccountInfo;
import com.iflytek.lib.share.ShareConstants;
import com.iflytek.lib.share.sina.User;
import com.iflytek.lib.share.sina.UsersAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Sign-in with Sina Weibo: authorizes, keeps the token, then reads the user and hands it to the
 * listener on the main thread.
 */
public class WBLogin {
	private final Context mContext;
	private SsoHandler mSsoHandler;

	public WBLogin(Context context) {
		mContext = context;
	}

	public void startLogin(final OnSocialPlatLoginListener listener) {
		AuthInfo authInfo = new AuthInfo(mContext, ShareConstants.SINA_APP_KEY,
				ShareConstants.SINA_REDIRECT_URL, "");
		// The cast requires the constructor's context to be an Activity; any other context throws
		// ClassCastException here. The handler is kept in a field so onActivityResult can reach it
		// later.
		mSsoHandler = new SsoHandler((Activity) mContext, authInfo);
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				final Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				// An invalid session ends the flow here, without any listener call and without
				// saving the token.
				if (!token.isSessionValid()) {
					return;
				}
				AccessTokenKeeper.writeAccessToken(mContext, token);
				// The uid arrives as text; a non-numeric uid makes parseLong throw inside this
				// callback.
				new UsersAPI(mContext, ShareConstants.SINA_APP_KEY, token).show(
						Long.parseLong(token.getUid()), new RequestListener() {
							@Override
							public void onComplete(String response) {
								User user = User.parse(response);
								if (user == null || listener == null) {
									return;
								}
								final ShareAccountInfo info = new ShareAccountInfo();
								info.setUid(user.idstr);
								info.setName(user.name);
								info.setNickName(user.screen_name);
								info.setHeadImageUrl(user.profile_image_url);
								info.setHeadLargeImageUrl(user.avatar_large);
								info.setAccessToken(token.getToken());
								// Posting to the main looper makes the success call run on the
								// main thread, whatever thread delivered the response.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										listener.onSocialPlatLoginSuccess(info,
												OnSocialPlatLoginListener.PLAT_SINA_WEIBO);
									}
								});
							}

							@Override
							public void onWeiboException(WeiboException e) {
							}
						});
			}

			@Override
			public void onWeiboException(WeiboException e) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The field is null until startLogin has run, so results that arrive earlier are dropped.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
