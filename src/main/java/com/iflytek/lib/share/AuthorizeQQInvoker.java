/*
 * Drives QQ login and profile lookup through the Tencent SDK. authorizeQQ opens the login UI, and
 * the login response's token, expiry and openid are applied to the Tencent instance, saved through
 * QQConfigCache and reported to AuthorizeResultListener. getQQUserInfo reuses or builds the
 * Tencent instance, requests the simple profile, signals start and arms the base class timeout.
 * BaseUiListener turns the response into a ShareAccountInfo or a failure. The mType tag routes
 * each SDK callback to the login or user-info branch.
 */
package com.iflytek.lib.share;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.iflytek.lib.share.qq.QQConfigCache;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeQQInvoker extends AuthorizeBaseInvoker {
	private Tencent mTencent;
	
	public AuthorizeQQInvoker(Context context) {
		super(context);
	}
	
	public void authorizeQQ() {
		// QQ_APP_ID must already be set by initQQConfig, and mContext must be an Activity because
		// login casts it.
		mTencent = Tencent.createInstance(
				ShareConstants.QQ_APP_ID, mContext.getApplicationContext());
		mTencent.login((Activity) mContext, "all", new BaseUiListener("login"));
	}
	
	public void logoutQQ() {
		// A fresh instance is created here, so logout works even if authorizeQQ never ran on this
		// invoker; the stored token is cleared in either case.
		mTencent = Tencent.createInstance(
				ShareConstants.QQ_APP_ID, mContext.getApplicationContext());
		if (null != mTencent && mTencent.isSessionValid()) {
			mTencent.logout(mContext);
		}
		
		// delete token
		QQConfigCache.clearStorage(mContext);
	}
	
	public Tencent getTencent() {
		return mTencent;
	}
	
	public void getQQUserInfo() {
		// With no instance yet, one is built and QQConfigCache.loadStorage is given it; when that
		// returns true, failure is reported and no request is sent.
		if (null == mTencent) {
			mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, 
					mContext.getApplicationContext());
			if (QQConfigCache.loadStorage(mContext, mTencent)) {
				getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
				return;
			}
		}
		
		if (mTencent.isSessionValid()
				&& mTencent.getQQToken() != null) {
			UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
			BaseUiListener baseUiListener = new BaseUiListener("get_simple_userinfo");
			info.getUserInfo(baseUiListener);
			if (null != mGetUserInfoListener) {
				mGetUserInfoListener.onGetUserInfoStart(ShareConstants.SHARE_ITEM_QQ);
			}
			// Armed after the request is issued; the message carries "qq" so the timeout handler
			// can report that platform, and any success or failure removes it.
			mMyHandler.sendMessageDelayed(Message.obtain(mMyHandler,
					GETUSERINFO_TIMEOUT_ID, ShareConstants.SHARE_ITEM_QQ),
					GETUSERINFO_TIMEOUT_TIME);
		} else {
			getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
		}
	}
	
	private class BaseUiListener implements IUiListener {
		String mType;
		
		public BaseUiListener(String type) {
			mType = type;
		}
		
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		public void doComplete(JSONObject values) {
			if ("login".equalsIgnoreCase(mType)) {
				if (values != null) {
					try {
						// getString throws JSONException on a missing key, so an incomplete login
						// response reaches the catch and reports an authorize error.
						String accessToken = values
								.getString("access_token");
						String expires = values.getString("expires_in");
						String openId = values.getString("openid");
						if (accessToken != null && expires != null
								&& openId != null) {
							mTencent.setAccessToken(accessToken, expires);
							mTencent.setOpenId(openId);
							QQConfigCache.saveStorage(mContext, openId, accessToken, expires);
							if (mAuthorizeResultListener != null) {
								mAuthorizeResultListener.onAuthorizeComplete(ShareConstants.SHARE_ITEM_QQ);
							}
						} else {
							if (mAuthorizeResultListener != null) {
								mAuthorizeResultListener.onAuthorizeError(ShareConstants.SHARE_ITEM_QQ);
							}
						}
					} catch (JSONException e) {
						if (mAuthorizeResultListener != null) {
							mAuthorizeResultListener.onAuthorizeError(ShareConstants.SHARE_ITEM_QQ);
						}
					}
				} else {
					if (mAuthorizeResultListener != null) {
						mAuthorizeResultListener.onAuthorizeError(ShareConstants.SHARE_ITEM_QQ);
					}
				}
			} else if ("get_simple_userinfo"
					.equalsIgnoreCase(mType)) {
				if (values == null) {
					getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
					return;
				}

				try {
					// A missing ret, a ret other than 0, or a session lacking openid or token all
					// end in getUserInfoFailed.
					int ret = values
							.getInt("ret");
					if (ret == 0) {
						if (mTencent.getOpenId() != null
								&& mTencent.getAccessToken() != null) {
							ShareAccountInfo shareAccountInfo = new ShareAccountInfo();
							try {
								String userName = values
										.getString("nickname");
								shareAccountInfo.setName(userName);
								shareAccountInfo.setNickName(userName);
								shareAccountInfo.setHeadImageUrl(values
										.getString("figureurl_1"));
								shareAccountInfo.setHeadLargeImageUrl(values
										.getString("figureurl_2"));
								shareAccountInfo.setUid(mTencent.getOpenId());
								shareAccountInfo.setAccessToken(mTencent
										.getAccessToken());

								getUserInfoSuccess(
										ShareConstants.SHARE_ITEM_QQ,
										shareAccountInfo);
							} catch (JSONException e) {
								getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
								e.printStackTrace();
							}
						} else {
							getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
						}
					}else {
						getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
					}
				} catch (JSONException e) {
					getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
				}
			}
		}

		@Override
		public void onError(UiError e) {
			if ("login".equalsIgnoreCase(mType)) {
				if (mAuthorizeResultListener != null) {
					mAuthorizeResultListener.onAuthorizeError(ShareConstants.SHARE_ITEM_QQ);
				}
			} else if ("get_simple_userinfo".equalsIgnoreCase(mType)) {
				getUserInfoFailed(ShareConstants.SHARE_ITEM_QQ);
			}
		}

		/**
		 * Cancelling notifies nobody; for a user-info request the pending timeout still reports
		 * failure once GETUSERINFO_TIMEOUT_TIME passes.
		 */
		@Override
		public void onCancel() {
		}
	}
}
