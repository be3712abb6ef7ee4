package com.iflytek.lib.share;

import android.content.Context;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Static entry points that store platform credentials in ShareConstants and register the app with
 * each SDK.
 */
public class ShareAccountConfig {
	/** 
	 * @Title: initQQWX 
	 * @Description: 初始化QQ、微信平台
	 * @param context
	 * @param qqAppId
	 * @param wxAppId
	 * @return void
	 */
	public static void initQQWX(Context context, String qqAppId, String wxAppId) {
		ShareConstants.initQQConfig(qqAppId);
		// No WeChat app key is taken here, so WEIXIN_APP_KEY is set to null.
		ShareConstants.initWeixinConfig(wxAppId, null);
		final IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, false);
		api.registerApp(wxAppId);
	}

	/** 
	 * @Title: initWeibo 
	 * @Description: 初始化微博账号配置信息
	 * @param context
	 * @param consumerKey
	 * @param consumerSecret
	 * @param callbackUrl
	 * @return void
	 */
	public static final void initWeibo(Context context, String consumerKey,
			String consumerSecret, String callbackUrl) {
		ShareConstants.initSinaWeiboConfig(consumerKey, consumerSecret,
				callbackUrl);
		// The Weibo API is created with the same consumer key that was just stored.
		WeiboShareSDK.createWeiboAPI(context, consumerKey).registerApp();
	}
}
