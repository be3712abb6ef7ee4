package com.iflytek.lib.share.qq;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;

/**
 * Keeps the QQ sign-in (open id, token and its expiry) in the app's settings.
 */
public class QQConfigCache {
	private static final String PREFS = "qq_config_cache";
	private static final String KEY_OPENID = "openid";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_EXPIRES_AT = "expires_at";

	/**
	 * expiresIn is seconds from now.
	 */
	public static void saveStorage(Context context, String openId, String token, String expiresIn) {
		long expiresAt;
		try {
			expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		} catch (NumberFormatException e) {
			expiresAt = 0;
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_OPENID, openId)
				.putString(KEY_TOKEN, token).putLong(KEY_EXPIRES_AT, expiresAt).apply();
	}

	/**
	 * Hands a stored, unexpired sign-in to tencent. True when there is none, so the user has to
	 * sign in again.
	 */
	public static boolean loadStorage(Context context, Tencent tencent) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String openId = sp.getString(KEY_OPENID, null);
		String token = sp.getString(KEY_TOKEN, null);
		long left = sp.getLong(KEY_EXPIRES_AT, 0) - System.currentTimeMillis();
		if (openId == null || token == null || left <= 0) {
			return true;
		}
		tencent.setAccessToken(token, String.valueOf(left / 1000));
		tencent.setOpenId(openId);
		return false;
	}

	public static void clearStorage(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
