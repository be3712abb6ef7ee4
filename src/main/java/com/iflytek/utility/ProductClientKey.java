package com.iflytek.utility;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Request key of the client protocol: the first 8 bytes of MD5("voiceshow-client:" + t), t being
 * the request time in milliseconds as a decimal string. The server derives the same key from t.
 */
public class ProductClientKey {

	public static String generateTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static byte[] productClientKey(Context ctx, String t) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(("voiceshow-client:" + t).getBytes("UTF-8"));
			byte[] key = new byte[8];
			System.arraycopy(md5, 0, key, 0, 8);
			return key;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
