/*
 * Estimates server time by sending a HEAD request on a background thread, reading the Date
 * response header and storing the difference from the local clock in mOffset. getRealTimeMillis
 * adds that offset to the local clock, so it returns plain local time while no sync has succeeded.
 * A listener set with setTimeCheckListener is notified on the main thread, and only after a
 * successful sync. Failures produce no callback and keep any earlier offset.
 */
package com.iflytek.corebusiness.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.inter.splash.OnTimeChecker;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器时间：取服务器应答头里的 Date，记下与本机时间的差。
 * 时间服务器取设置 core_time_sync_url（设了同名系统属性时取该属性），设置为空时用调用方给的地址
 */
public class TimeSyncer {
    private static TimeSyncer sInstance;

    /**
     * Bound to the main looper so the listener callback runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the sync thread writes it while other threads read it through
     * getRealTimeMillis.
     */
    private volatile long mOffset;
    private OnTimeChecker mListener;

    public static synchronized TimeSyncer getInstance() {
        if (sInstance == null) {
            sInstance = new TimeSyncer();
        }
        return sInstance;
    }

    public void init(String defUrl) {
        Context context = AppConfig.mApplictaionContext;
        // A set system property takes precedence over the resource string. Without an application
        // context the fallback is empty, which then selects defUrl.
        String setting = System.getProperty("core_time_sync_url",
                context == null ? "" : context.getString(R.string.core_time_sync_url));
        final String url = TextUtils.isEmpty(setting) ? defUrl : setting;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long serverTime = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("HEAD");
                    // Reading the header sends the request. getHeaderFieldDate returns the given
                    // default 0 when Date is missing or cannot be parsed, so those cases leave the
                    // offset unchanged.
                    serverTime = conn.getHeaderFieldDate("Date", 0);
                    conn.disconnect();
                } catch (Exception e) {
                    serverTime = 0;
                }
                if (serverTime > 0) {
                    // Example: a server time of 1,000,500 ms against a local 1,000,000 ms gives an
                    // offset of +500, so later reads add 500 ms to the local clock.
                    mOffset = serverTime - System.currentTimeMillis();
                    // Captured on the worker thread before posting, so the listener receives the
                    // time at sync rather than when the main thread runs the callback.
                    final long now = getRealTimeMillis();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read only when the posted task runs, so removing it
                            // before then suppresses the callback.
                            if (mListener != null) {
                                mListener.onTimeCheckFinish(now);
                            }
                        }
                    });
                }
            }
        }, "TimeSyncer").start();
    }

    public long getRealTimeMillis() {
        return System.currentTimeMillis() + mOffset;
    }


    public void setTimeCheckListener(OnTimeChecker listener) {
        mListener = listener;
    }

    public void removeTimeCheckListener() {
        mListener = null;
    }
}
