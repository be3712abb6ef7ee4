package com.iflytek.voiceshow.helper;

import java.util.regex.Pattern;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;

public class DefaultRingNameBuilder {

	private static final Pattern PUNCTUATION = Pattern
			.compile("[*`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");

	/**
	 * The first 5 characters of the text without punctuation, followed by the anchor's name in
	 * full-width brackets when there is an anchor.
	 */
	public static String defaultRingNameBulider(String content,
			QueryAnchorListResult.AnchorItem anchor) {
		if (content == null) {
			return null;
		}
		String str = PUNCTUATION.matcher(content).replaceAll("").trim();
		String name = str.length() > 5 ? str.substring(0, 5) : str;
		if (anchor != null) {
			name = name + "（" + anchor.mName + "）";
		}
		return name;
	}
}
