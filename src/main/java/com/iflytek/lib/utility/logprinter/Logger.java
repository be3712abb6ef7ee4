package com.iflytek.lib.utility.logprinter;

import android.util.Log;

/**
 * Log printer of the newer program: Logger.log().e(tag, msg). Prints only while logFlag is on.
 */
public class Logger {
    public static boolean logFlag = true;
    private static final Logger INSTANCE = new Logger();

    public static Logger log() {
        return INSTANCE;
    }

    public void d(String tag, String msg) {
        if (logFlag) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void i(String tag, String msg) {
        if (logFlag) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public void e(String tag, String msg) {
        if (logFlag) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
