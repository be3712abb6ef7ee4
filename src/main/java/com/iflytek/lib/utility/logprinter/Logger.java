/*
 * One shared instance from log() writes to android Log, under the tag "Logger" when no tag is
 * given. Any message object becomes text through String.valueOf, so a null message prints as
 * "null".
 */
package com.iflytek.lib.utility.logprinter;

import android.util.Log;

/**
 * Log printer of the newer program: Logger.log().e(tag, msg). Prints only while logFlag is on.
 */
public class Logger {
    /**
     * It is public and can be changed, and each d, i and e call checks it, so setting it false
     * silences them all at once.
     */
    public static boolean logFlag = true;
    private static final Logger INSTANCE = new Logger();

    public static Logger log() {
        return INSTANCE;
    }

    private static final String DEFAULT_TAG = "Logger";

    public void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public void d(String tag, Object msg) {
        if (logFlag) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void i(String tag, Object msg) {
        if (logFlag) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public void e(String tag, Object msg) {
        if (logFlag) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
