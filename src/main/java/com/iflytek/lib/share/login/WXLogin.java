package com.iflytek.lib.share.login;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.lib.share.ShareConstants;
import com.iflytek.lib.view.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sign-in with WeChat: needs WeChat installed; WeChat answers with an auth code that reaches the
 * listener's onWxLoginResult.
 */
public class WXLogin {
	private final Context mContext;
	private OnWxLoginListener mListener;

	public interface OnWxLoginListener {
		void onWxLoginResult(String code);
	}

	public WXLogin(Context context, OnWxLoginListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * False, with a toast, when WeChat is not installed.
	 */
	public boolean startLogin() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, ShareConstants.WEIXIN_APP_ID, true);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(mContext, R.string.share_weixin_uninstall, Toast.LENGTH_SHORT).show();
			return false;
		}
		return api.registerApp(ShareConstants.WEIXIN_APP_ID);
	}

	public void onDestroy() {
		mListener = null;
	}
}
