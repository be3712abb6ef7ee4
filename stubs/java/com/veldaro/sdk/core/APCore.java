/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.core;

import android.content.Context;

public final class APCore {
    private static Context context;

    private APCore() {
    }

    /** The stand-in has no extra debug output to switch on. */
    public static void setDebugMode(boolean debug) {
    }

    public static void setContext(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context getContext() {
        return context;
    }
}
