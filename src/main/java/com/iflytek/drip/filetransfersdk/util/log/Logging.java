/*
 * Thin wrappers over Android's Log; isDebugLogging asks whether the "FileTransfer" tag is loggable
 * at DEBUG level.
 */
package com.iflytek.drip.filetransfersdk.util.log;

import android.util.Log;

public final class Logging {

    public static boolean isDebugLogging() {
        return Log.isLoggable("FileTransfer", Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
