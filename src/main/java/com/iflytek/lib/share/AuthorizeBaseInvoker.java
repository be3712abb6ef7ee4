/*
 * Shared base for platform login helpers, holding the caller's context, two listeners and a
 * Handler that enforces a user-info timeout. A subclass sends a user-info request and then posts a
 * delayed GETUSERINFO_TIMEOUT_ID message that carries the platform name. It later calls
 * getUserInfoSuccess or getUserInfoFailed, and both remove the pending timeout before notifying
 * the listener. If neither arrives within GETUSERINFO_TIMEOUT_TIME, MyHandler reports the failure
 * itself. cancelBind drops the timeout and the user-info listener, so late results reach no one.
 */
package com.iflytek.lib.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public abstract class AuthorizeBaseInvoker {
	protected GetUserInfoListener mGetUserInfoListener;
	protected AuthorizeResultListener mAuthorizeResultListener;
	protected Context mContext;
	protected static final int GETUSERINFO_TIMEOUT_ID = 1;
	protected MyHandler mMyHandler;
	/**
	 * Milliseconds to wait for user info, so 20000 is 20 seconds; it is read when a timeout is
	 * posted, so a new value affects only later requests.
	 */
	protected long GETUSERINFO_TIMEOUT_TIME = 20000;

	public AuthorizeBaseInvoker(Context context) {
		mContext = context;
		// The no-argument Handler binds to the Looper of the constructing thread, so the invoker
		// must be built on a thread with a Looper, and timeouts run there.
		mMyHandler = new MyHandler();
	}

	public void getUserInfoSuccess(String platform,
			ShareAccountInfo shareAccountInfo) {
		if (mMyHandler != null) {
			// Removing the timeout first stops it from firing a second, failure report after this
			// result.
			mMyHandler.removeMessages(GETUSERINFO_TIMEOUT_ID);
		}
		if (mGetUserInfoListener != null) {
			mGetUserInfoListener.onGetUserInfoSuccess(shareAccountInfo,
					platform);
		}
	}

	public void getUserInfoFailed(String platform) {
		if (mMyHandler != null) {
			mMyHandler.removeMessages(GETUSERINFO_TIMEOUT_ID);
		}
		if (mGetUserInfoListener != null) {
			mGetUserInfoListener.onGetUserInfoFailed(platform);
		}
	}

	public void setAuthorizeResultListener(AuthorizeResultListener authorizeResultListener) {
		mAuthorizeResultListener = authorizeResultListener;
	}

	public void setGetUserInfoListener(
			GetUserInfoListener getUserInfoListener) {
		mGetUserInfoListener = getUserInfoListener;
	}
	
	public void cancelBind() {
		if (mMyHandler != null) {
			mMyHandler.removeMessages(GETUSERINFO_TIMEOUT_ID);
		}
		mGetUserInfoListener = null;
	}
	
	/**
	 * 设置获取用户信息超时时间
	 * @param getUserInfoTimeOutTime
	 */
	public void setGetUserInfoTimeOutTime(long getUserInfoTimeOutTime) {
		GETUSERINFO_TIMEOUT_TIME = getUserInfoTimeOutTime;
	}

	public interface GetUserInfoListener {
		void onGetUserInfoSuccess(ShareAccountInfo shareAccountInfo,
				String platform);

		void onGetUserInfoFailed(String platform);
		
		void onGetUserInfoStart(String platform);
	}
	
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETUSERINFO_TIMEOUT_ID:
				// timeout while fetching user info: report failure for the platform
				String platform = (String) msg.obj;
				getUserInfoFailed(platform);
				break;
			}
		}
	}
	
	public interface AuthorizeResultListener {
		void onAuthorizeComplete(String platform);
		
		void onAuthorizeError(String platform);
	}
}
