/*
 * Writes the nick and name of an OAuthV2 result into the private preferences file
 * "tencent_weibo_user", and clears every key of that file on request. Saving needs an instance;
 * clearing is static, which is how ShareInvoker calls it.
 */
package com.iflytek.share.tencent;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * 保存腾讯微博授权得到的用户信息
 */
public class TencentWeibo {

	private static final String PREFS_NAME = "tencent_weibo_user";

	public boolean saveTencentWeiboUserInfo(Context context, OAuthV2 oAuth) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString("nick", oAuth.getNick());
		editor.putString("name", oAuth.getName());
		// commit writes synchronously and returns false when the write fails.
		return editor.commit();
	}

	public static void clearTencentWeiboUserInfo(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
