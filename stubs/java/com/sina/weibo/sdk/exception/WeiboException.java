/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): Weibo is taken as not installed, so sign-in and share end in onWeiboException. */
package com.sina.weibo.sdk.exception;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }

    /** Told to the listener, on the main thread, after the caller's request has returned. */
    public static void notInstalled(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("Weibo is not installed"));
                }
            }
        });
    }
}
