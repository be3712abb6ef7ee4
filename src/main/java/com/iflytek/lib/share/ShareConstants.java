/*
 * Holds platform identifiers, text limits, Weixin share codes and per-platform app credentials
 * used across the share library. The identifier strings are what invokers hand to listeners to
 * name a platform, such as "qq" from AuthorizeQQInvoker. The credential fields start empty and are
 * mutable statics filled by the init methods. Code that reads them, such as Tencent.createInstance
 * with QQ_APP_ID, must run after the matching init call.
 */
package com.iflytek.lib.share;

public class ShareConstants {
	public static final String SHARE_ITEM_WEIXIN_FRIENDS = "weixin_friends";
	public static final String SHARE_ITEM_WEIXIN_CIRCLE = "weixin_circle";
	public static final String SHARE_ITEM_QQ = "qq";
	public static final String SHARE_ITEM_SINA_WEIBO = "sina_weibo";
	public static final String SHARE_ITEM_TENCENT_WEIBO = "tencent_weibo";
	public static final String SHARE_ITEM_KAIXIN = "kaixin";
	public static final String SHARE_ITEM_RENREN = "renren";
	
	public static final int KAIXINCONTENT_MAXNUMBER = 260;
	public static final int RENRENPHOTODES_MAXNUMBER = 255;
	public static final int RENRENCONTENT_MAXNUMBER = 240;
	
	/** 新浪微博内容最大140个字 */
    public static final int WEIBOCONTENT_MAXNUMBER = 140;
	/**
	 * Sina Weibo scope names joined into one comma-separated string.
	 */
	public static final String SINA_SCOPE =
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog," + "invitation_write";
	
	/**
	 * Empty until initSinaWeiboConfig runs; these are global, so a later init call replaces them
	 * for every caller.
	 */
	public static String SINA_APP_KEY = "";
	public static String SINA_APP_SECRET = "";
	public static String SINA_REDIRECT_URL = "";
	
	public static String TENCENT_APP_KEY = "";
	public static String TENCENT_APP_SECRET = "";
	public static String TENCENT_REDIRECT_URL = "";
	
	public static String QQ_APP_ID = "";
	public static String WEIXIN_APP_ID = "";
	public static String WEIXIN_APP_KEY = "";

	/** 设置分享给好友 */
    public static final int WEIXIN_SHARE_FRIENDS = 1;
    
    /** 设置分享到朋友圈 */
    public static final int WEIXIN_SHARE_CIRCLE = 2;
    
    /**
     * Weixin share result codes; no code is defined for -3.
     */
    public static final int WEIXINSHARE_OK = 0;
    public static final int WEIXINSHARE_USER_CANCEL = -1;
    public static final int WEIXINSHARE_FAILED = -2;
    public static final int WEIXINSHARE_UNINSTALL = -4;
    public static final int WEIXINSHARE_VERSION_LIMIT = -5;
    public static final int WEIXINSHARE_NOSHARECONTENT = -6;
    
    public static void initSinaWeiboConfig(String consumerKey,
			String consumerSecret, String callbackUrl) {
		SINA_APP_KEY = consumerKey;
		SINA_APP_SECRET = consumerSecret;
		SINA_REDIRECT_URL = callbackUrl;
	}
    
    public static void initTencentWeiboConfig(String consumerKey,
			String consumerSecret, String callbackUrl) {
		TENCENT_APP_KEY = consumerKey;
		TENCENT_APP_SECRET = consumerSecret;
		TENCENT_REDIRECT_URL = callbackUrl;
	}
    
    /**
     * appKey may be null, since ShareAccountConfig.initQQWX passes null for it.
     */
    public static void initWeixinConfig(String appId, String appKey) {
    	WEIXIN_APP_ID = appId;
    	WEIXIN_APP_KEY = appKey;
    }
    
    public static void initQQConfig(String qqAppId) {
    	QQ_APP_ID = qqAppId;
    }
}
