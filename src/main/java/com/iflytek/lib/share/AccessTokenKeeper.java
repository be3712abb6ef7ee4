package com.iflytek.lib.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo access token (uid and token) in the app's settings.
 */
public class AccessTokenKeeper {
	private static final String PREFS = "com_weibo_sdk_android";
	private static final String KEY_UID = "uid";
	private static final String KEY_TOKEN = "access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_UID, token.getUid()).putString(KEY_TOKEN, token.getToken()).apply();
	}

	/**
	 * The stored token; its uid and token are null when none was stored.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Bundle values = new Bundle();
		values.putString(KEY_UID, sp.getString(KEY_UID, null));
		values.putString(KEY_TOKEN, sp.getString(KEY_TOKEN, null));
		return Oauth2AccessToken.parseAccessToken(values);
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
