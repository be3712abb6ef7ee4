/*
 * Loose host checks: valid hosts use only letters, digits and . - _ : [ ]; isIp accepts four
 * dot-separated groups of 1 to 3 digits, or any string with a colon.
 */
package com.iflytek.drip.httpdns.util;

import java.util.regex.Pattern;

public final class HostUtils {
    private static final Pattern HOST = Pattern.compile("^[A-Za-z0-9.\\-_:\\[\\]]+$");
    private static final Pattern IPV4 = Pattern.compile("^(\\d{1,3})(\\.\\d{1,3}){3}$");

    public static boolean isValidHost(String host) {
        return host != null && HOST.matcher(host).matches();
    }

    public static boolean isIp(String host) {
        return host != null && (IPV4.matcher(host).matches() || host.indexOf(':') >= 0);
    }
}
