package com.iflytek.corebusiness.http;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.corebusiness.inter.splash.OnTimeChecker;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器时间：取服务器应答头里的 Date，记下与本机时间的差
 */
public class TimeSyncer {
    private static TimeSyncer sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile long mOffset;
    private OnTimeChecker mListener;

    public static synchronized TimeSyncer getInstance() {
        if (sInstance == null) {
            sInstance = new TimeSyncer();
        }
        return sInstance;
    }

    public void init(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long serverTime = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("HEAD");
                    serverTime = conn.getHeaderFieldDate("Date", 0);
                    conn.disconnect();
                } catch (Exception e) {
                    serverTime = 0;
                }
                if (serverTime > 0) {
                    mOffset = serverTime - System.currentTimeMillis();
                    final long now = getRealTimeMillis();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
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
