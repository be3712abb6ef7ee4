/*
 * The tag and flag are static and volatile, so a setup call on one thread is seen by logging on
 * any other, and nothing is written while debug is off.
 */
package com.iflytek.drip.playerhubs.library.utils;

import android.util.Log;

/**
 * The player library's log output, on while debugging (see DripPlayerConfig).
 */
public final class SimpleLogger {
    private static volatile String tag = "DripPlayer";
    private static volatile boolean debug;

    public static void setup(String logTag, boolean isDebug) {
        // A null tag keeps the current one and changes only the flag.
        if (logTag != null) {
            tag = logTag;
        }
        debug = isDebug;
    }

    public static void logD(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void logE(Throwable t) {
        if (debug) {
            Log.e(tag, String.valueOf(t), t);
        }
    }
}
