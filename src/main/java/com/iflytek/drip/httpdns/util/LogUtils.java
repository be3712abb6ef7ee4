/*
 * Logs HTTP-DNS messages under the "DripHttpDNS" tag; error uses the throwable's toString as the
 * message.
 */
package com.iflytek.drip.httpdns.util;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "DripHttpDNS";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
