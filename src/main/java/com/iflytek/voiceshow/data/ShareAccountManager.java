/*
 * Keeps one lazily built list of six share platforms and mirrors each platform's bind state and
 * user name into private shared preferences. getShareItemList builds the list and loads the saved
 * state on first use. updateShareItems changes one platform in memory, then saveShareItems writes
 * every platform back. The list methods are synchronized on the single instance, so building,
 * updating and saving do not interleave.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.lib.share.ShareAccountConfig;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享平台列表和各平台的绑定状态，绑定状态保存在本地
 */
public class ShareAccountManager {

	private static final String PREFS_NAME = "com.iflytek.voiceshow.share_items";

	private static ShareAccountManager sInstance;

	private List<ShareItem> mShareItems;

	public static synchronized ShareAccountManager getInstance() {
		if (sInstance == null) {
			sInstance = new ShareAccountManager();
		}
		return sInstance;
	}

	/** 向新浪微博、微信登记本应用 */
	public static void initAppShareConfig(Context context) {
		// The ids and keys come from string resources read through the caller's context, while the
		// SDK set-up calls receive the application context.
		Context app = context.getApplicationContext();
		ShareAccountConfig.initQQWX(app, context.getString(R.string.core_biz_share_QQ_APP_ID),
				context.getString(R.string.core_biz_share_WEIXIN_APP_ID));
		ShareAccountConfig.initWeibo(app, context.getString(R.string.core_biz_share_SINA_APP_KEY),
				context.getString(R.string.core_biz_share_SINA_APP_SECRET),
				context.getString(R.string.core_biz_share_SINA_REDIRECT_URL));
	}

	public synchronized List<ShareItem> getShareItemList(Context context) {
		if (mShareItems == null) {
			mShareItems = new ArrayList<ShareItem>();
			mShareItems.add(new ShareItem("sina_weibo", context.getString(R.string.share_name_sina_weibo),
					R.drawable.share_sina_weibo, R.drawable.share_unbind, 0, ""));
			mShareItems.add(new ShareItem("tencent_weibo", context.getString(R.string.share_name_tencent_weibo),
					R.drawable.share_tencent_weibo, R.drawable.share_unbind, 0, ""));
			mShareItems.add(new ShareItem("renren", context.getString(R.string.share_name_renren),
					R.drawable.share_renren, R.drawable.share_unbind, 0, ""));
			mShareItems.add(new ShareItem("kaixin", context.getString(R.string.share_name_kaixin),
					R.drawable.share_kaixin, R.drawable.share_unbind, 0, ""));
			mShareItems.add(new ShareItem("weixin_friends", context.getString(R.string.share_name_weixin_friends),
					R.drawable.share_weixin_friends, R.drawable.share_unbind, 0, ""));
			mShareItems.add(new ShareItem("weixin_circle", context.getString(R.string.share_name_weixin_circle),
					R.drawable.share_weixin_circle, R.drawable.share_unbind, 0, ""));
			// Saved state is keyed by platform id plus _bind or _user, for example
			// sina_weibo_bind. A platform never saved reads as unbound (0) with a null user name,
			// and its select state starts equal to its bind state.
			SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			for (ShareItem item : mShareItems) {
				item.setBindState(sp.getInt(item.getId() + "_bind", 0));
				item.setSelectState(item.getBindState());
				item.setUserName(sp.getString(item.getId() + "_user", null));
			}
		}
		return mShareItems;
	}

	/**
	 * 更新一个平台的绑定状态并保存；bind 为 false 时解除绑定
	 */
	public synchronized void updateShareItems(Context context, String shareId, String userName,
			String accessToken, String expiresIn, boolean bind) {
		// The id matches without regard to case. An unknown id changes nothing, yet all platforms
		// are still written back.
		for (ShareItem item : getShareItemList(context)) {
			if (item.getId().equalsIgnoreCase(shareId)) {
				item.setBindState(bind ? 1 : 0);
				item.setSelectState(bind ? 1 : 0);
				item.setUserName(bind ? userName : null);
				break;
			}
		}
		saveShareItems(context);
	}

	public synchronized void saveShareItems(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		for (ShareItem item : getShareItemList(context)) {
			editor.putInt(item.getId() + "_bind", item.getBindState());
			editor.putString(item.getId() + "_user", item.getUserName());
		}
		// commit writes synchronously. A putString with a null user name removes that key, which
		// reads back as null.
		editor.commit();
	}
}
