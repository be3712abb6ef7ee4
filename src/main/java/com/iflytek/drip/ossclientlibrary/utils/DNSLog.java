/*
 * Provides a static logging switch over android.util.Log: nothing is written until enableLog(true)
 * is called. Every message goes under the tag from setLogTag, or under defaultTag when none has
 * been set. Error entries combine the full stack trace text from getTrace with the exception's
 * toString.
 */
package com.iflytek.drip.ossclientlibrary.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 功能描述：日志打印
 *
 */
public class DNSLog {
    private static String logTag;
    private static final String TAG = "defaultTag";
    /**
     * The flag is static, so one switch is shared by every caller in the process, and it defaults
     * to false.
     */
    private static boolean enableLog;

    /**
     * 是否启用log打印日志
     *
     * @param enable true 可打印日志  false 不打印日志
     */
    public static void enableLog(boolean enable) {
        enableLog = enable;
    }

    public static boolean isEnableLog() {
        return enableLog;
    }

    public static void logD(String msg) {
        if (enableLog) {
            Log.d(TextUtils.isEmpty(logTag) ? TAG : logTag, msg);
        }
    }

    public static void logW(String msg) {
        if (enableLog) {
            Log.w(TextUtils.isEmpty(logTag) ? TAG : logTag, msg);
        }
    }

    public static void logE(Throwable e) {
        if (enableLog && e != null) {
            Log.e(TextUtils.isEmpty(logTag) ? TAG : logTag, getTrace(e) + " - " + e.toString());
            // Besides the Log.e entry, the stack trace is also printed to standard error.
            e.printStackTrace();
        }
    }

    public static void setLogTag(String tag) {
        // An empty or null tag stores defaultTag, so the logging methods fall back to it either
        // way.
        logTag = TextUtils.isEmpty(tag) ? TAG : tag;
    }

    /**
     * 捕捉异常信息
     *
     * @param e 异常
     * @return 字符串
     */
    private static String getTrace(Throwable e) {
        // Writes the trace into an in-memory StringWriter so it can be returned as text. The
        // PrintWriter is closed in finally, after the string has been taken.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            e.printStackTrace(printWriter);
            String error = stringWriter.toString();
            return error;
        } finally {
            printWriter.close();
        }
    }
}
