/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): Weibo is taken as not installed, so sign-in and share end in onWeiboException. */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {
    private Utility() {
    }

    /** A fresh random id, 32 hex digits. */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
