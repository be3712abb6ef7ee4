package com.iflytek.utility;

public class UrlHelper {

	/**
	 * @return the last path segment of the url, without query or fragment
	 */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return null;
		}
		String name = url;
		int end = name.indexOf('?');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		end = name.indexOf('#');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}
}
