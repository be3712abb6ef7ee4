/*
 * Runs a QQ sign-in: startLogin installs two listeners on the invoker and then starts
 * authorization. A completed authorization requests the user's info, and that info reaches the
 * caller's listener marked PLAT_QQ. The caller's listener is not called on an authorization error
 * or a failed info request.
 */
package com.iflytek.lib.share.login;

import android.content.Context;
import android.content.Intent;

import com.iflytek.lib.share.AuthorizeBaseInvoker;
import com.iflytek.lib.share.AuthorizeQQInvoker;
import com.iflytek.lib.share.ShareAccountInfo;

/**
 * Sign-in with QQ: authorizes through AuthorizeQQInvoker, then reads the user's info and hands it
 * to the listener.
 */
public class QQLogin {
	private final AuthorizeQQInvoker mInvoker;

	public QQLogin(Context context) {
		mInvoker = new AuthorizeQQInvoker(context);
	}

	public void startLogin(final OnSocialPlatLoginListener listener) {
		mInvoker.setAuthorizeResultListener(new AuthorizeBaseInvoker.AuthorizeResultListener() {
			@Override
			public void onAuthorizeComplete(String platform) {
				mInvoker.getQQUserInfo();
			}

			@Override
			public void onAuthorizeError(String platform) {
			}
		});
		mInvoker.setGetUserInfoListener(new AuthorizeBaseInvoker.GetUserInfoListener() {
			@Override
			public void onGetUserInfoSuccess(ShareAccountInfo info, String platform) {
				if (listener != null) {
					listener.onSocialPlatLoginSuccess(info, OnSocialPlatLoginListener.PLAT_QQ);
				}
			}

			@Override
			public void onGetUserInfoFailed(String platform) {
			}

			@Override
			public void onGetUserInfoStart(String platform) {
			}
		});
		mInvoker.authorizeQQ();
	}

	/**
	 * The hosting activity must forward its results here so that the SDK object from getTencent()
	 * receives the authorization reply; nothing happens while that object is null.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mInvoker.getTencent() != null) {
			mInvoker.getTencent().onActivityResult(requestCode, resultCode, data);
		}
	}
}
