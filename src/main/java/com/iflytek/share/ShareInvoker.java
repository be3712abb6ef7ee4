/*
 * Extends the library share invoker with per-site entry points. Sina Weibo authorization goes to
 * the base class's SSO call. Tencent Weibo, Renren and Kaixin requests call the listener's error
 * or failure method at once with the site's source id, and do nothing when no listener is set. Of
 * the three clear methods, only the Tencent Weibo one removes stored data.
 */
package com.iflytek.share;

import android.content.Context;

import com.iflytek.share.tencent.TencentWeibo;

/**
 * 旧版分享入口：新浪微博、微信由 com.iflytek.lib.share.ShareInvoker 完成；
 * 腾讯微博、人人网、开心网没有可用的客户端，授权和获取用户名都报告失败
 */
public class ShareInvoker extends com.iflytek.lib.share.ShareInvoker {

	private Context mContext;
	/**
	 * Copies of the listeners also handed to the base class, kept so authorizeError and
	 * getUserNameFailed can reach them.
	 */
	private OnAuthorizeResultListener mAuthorizeListener;
	private OnGetUserNameListener mGetUserNameListener;

	public interface AuthorizeResultListener extends OnAuthorizeResultListener {
	}

	public interface GetUserNameListener extends OnGetUserNameListener {
	}

	public ShareInvoker(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void setAuthorizeResultListener(OnAuthorizeResultListener listener) {
		super.setAuthorizeResultListener(listener);
		mAuthorizeListener = listener;
	}

	@Override
	public void setGetUserNameListener(OnGetUserNameListener listener) {
		super.setGetUserNameListener(listener);
		mGetUserNameListener = listener;
	}

	@Override
	public void cancelBind() {
		super.cancelBind();
		// Only the user-name listener is dropped, so later Tencent, Renren and Kaixin user-name
		// requests report nothing until a listener is set again; the authorize listener stays.
		mGetUserNameListener = null;
	}

	public void authorizeSinaWeibo() {
		authorizeSinaWeiboWithSso();
	}

	public void authorizeTencentWeibo() {
		authorizeError("tencent_weibo");
	}

	public void authorizeRenren() {
		authorizeError("renren");
	}

	public void authorizeKaixin() {
		authorizeError("kaixin");
	}

	public void getTencentUserName() {
		getUserNameFailed("tencent_weibo");
	}

	public void getRenrenUserName() {
		getUserNameFailed("renren");
	}

	public void getKaixinUserName() {
		getUserNameFailed("kaixin");
	}

	public void clearTencentWeiboBindInfo() {
		TencentWeibo.clearTencentWeiboUserInfo(mContext);
	}

	public void clearRenrenBindInfo() {
	}

	public void clearKaixinBindInfo() {
	}

	private void authorizeError(String source) {
		if (mAuthorizeListener != null) {
			mAuthorizeListener.onAuthorizeError(source);
		}
	}

	private void getUserNameFailed(String source) {
		if (mGetUserNameListener != null) {
			mGetUserNameListener.onGetUserNameFailed(source);
		}
	}
}
