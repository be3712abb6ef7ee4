/*
 * Null-tolerant string checks and random trace ids.
 */
package com.iflytek.statssdk.util;

import android.text.TextUtils;

import java.util.UUID;

public final class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * A new id for each request, 32 hex digits.
     */
    public static String generateTraceId() {
        // A random UUID's 36 characters lose their four hyphens, leaving 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
