/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): Weibo is taken as not installed, so sign-in and share end in onWeiboException. */
package com.sina.weibo.sdk.utils;

import java.lang.reflect.Method;

public final class Reflection {
    private Reflection() {
    }

    /** Calls target's public method of that name and parameter types. */
    public static Object invokeMethod(Object target, String name, Class<?>[] parameterTypes, Object[] args)
            throws Exception {
        Method m = target.getClass().getMethod(name, parameterTypes);
        return m.invoke(target, args);
    }
}
