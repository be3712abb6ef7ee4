/*
 * Static log gate for the SDK: debug and verbose output follow the debuggable flag, info and error
 * output follow the log switch, and both flags start false, so nothing prints until a setter turns
 * one on.
 */
package com.iflytek.statssdk.util;

import android.util.Log;

/**
 * The stats SDK's own log output: debug and verbose lines only when debuggable, info and error
 * lines while the log switch is on.
 */
public class SdkLog {
    private static boolean debugable;
    private static boolean logSwitch;

    public static void setDebugable(boolean isDebug) {
        debugable = isDebug;
    }

    public static void setLogSwitch(boolean isSwitch) {
        logSwitch = isSwitch;
    }

    public static void log(String tag, String msg) {
        // An alias of debug, so it follows the debuggable flag.
        debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (debugable) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        // Log.d accepts a null throwable, so the two-argument form passes null through.
        if (debugable) {
            Log.d(tag, msg, t);
        }
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable t) {
        if (logSwitch) {
            Log.i(tag, msg, t);
        }
    }

    public static void error(String tag, String msg) {
        if (logSwitch) {
            Log.e(tag, msg);
        }
    }
}
