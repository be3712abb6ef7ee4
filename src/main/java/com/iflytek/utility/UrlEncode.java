package com.iflytek.utility;

import java.net.URLDecoder;

/**
 * Escapes the characters of a URL that can't stand in one (non-ASCII ones and spaces), leaving
 * its structure ('/', '?', '&', ':') as it is.
 */
public class UrlEncode {

	public static String encodeUTF8(String s) {
		return encode(s, "utf-8");
	}

	public static String encodeGBK(String s) {
		return encode(s, "gbk");
	}

	private static String encode(String s, String charset) {
		if (s == null) {
			return null;
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
				int c = s.codePointAt(i);
				if (c > ' ' && c < 0x7f) {
					sb.append((char) c);
				} else {
					for (byte b : new String(Character.toChars(c)).getBytes(charset)) {
						sb.append('%').append(String.format("%02X", b & 0xff));
					}
				}
			}
			return sb.toString();
		} catch (Exception e) {
			return s;
		}
	}

	public static String decode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s, "utf-8");
		} catch (Exception e) {
			return s;
		}
	}
}
