/*
 * Tests a string for an http or https URL, or for non-blank text, after trimming the whitespace
 * around it.
 */
package com.iflytek.lib.utility;

import android.text.TextUtils;

public class UrlHelper {

    public static boolean isHttpUrl(String url, boolean includeHttps) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase();
        return u.startsWith("http://") || (includeHttps && u.startsWith("https://"));
    }

    /**
     * An http(s) URL with something after the scheme.
     */
    public static boolean isHttpUrlValid(String url) {
        return isHttpUrl(url, true) && url.trim().indexOf("://") + 3 < url.trim().length();
    }

    public static boolean isUrlValid(String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim());
    }
}
