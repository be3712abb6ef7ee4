/*
 * Stand-in for the speech recognition engine that voice search rests on (an outside SDK that no
 * registry serves). No recognizer is rebuilt: every listening session ends without a match.
 */
package com.iflytek.kuyin.bizsearch.voicesearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechEngine {

    public static final int ERROR_NO_MATCH = 10118;

    public interface Listener {
        void onResult(String text);

        void onError(int errorCode);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SpeechEngine(Context context) {
    }

    public void startListening(final Listener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_MATCH);
            }
        });
    }

    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
