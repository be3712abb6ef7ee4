/*
 * Both run methods share one static pool. The two-argument form wraps the task so that its
 * callback is queued on the main looper once the task ends.
 */
package com.iflytek.lib.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool; the completion listener is called on the main thread.
 */
public class CommonExecuter {
    /**
     * A cached pool reuses idle threads and starts new ones when none is free, so tasks run
     * concurrently with no fixed limit on threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface OnExecuteCompleteListener {
        void onExecuteComplete();
    }

    public static void run(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void run(final Runnable runnable, final OnExecuteCompleteListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    if (listener != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onExecuteComplete();
                            }
                        });
                    }
                }
            }
        });
    }
}
