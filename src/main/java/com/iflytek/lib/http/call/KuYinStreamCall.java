/*
 * Wraps one asynchronous okhttp call for a StreamRequest and reports the outcome through
 * OnStreamRequestListener. On a transport failure with retry set, enqueue builds a new call from
 * the same request and runs it once more. Success needs a 2xx status and a non-null parseResult.
 * Otherwise the code is the HTTP status, -1 for an interrupted or timed-out call, -2 for other IO
 * failures, or -3 when parseResult gives null. After cancel, no listener call is made.
 */
package com.iflytek.lib.http.call;

import com.iflytek.lib.http.listener.OnStreamRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.request.StreamRequest;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Runs a StreamRequest on the okhttp client; with retry, a failed call is tried once more. The
 * listener is called on the client's thread.
 */
public class KuYinStreamCall implements IKuYinStreamCall<String> {
    private final StreamRequest mRequest;
    private boolean mRetry;
    /**
     * Volatile so cancel on another thread sees the current call; a retry replaces it, so cancel
     * hits the attempt in flight.
     */
    private volatile Call mCall;
    private volatile boolean mCanceled;

    public KuYinStreamCall(StreamRequest request, boolean retry) {
        mRequest = request;
        mRetry = retry;
    }

    @Override
    public void enqueue(final OnStreamRequestListener listener) {
        mCall = KuYinRequestAPI.getInstance().getClient().newCall(mRequest.generateRequest());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mCanceled) {
                    return;
                }
                if (mRetry) {
                    // Cleared before enqueueing again, so a second failure is reported instead of
                    // retried.
                    mRetry = false;
                    enqueue(listener);
                } else if (listener != null) {
                    // SocketTimeoutException extends InterruptedIOException, so timeouts map to
                    // -1.
                    listener.onRequestError(e instanceof InterruptedIOException ? -1 : -2, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        if (listener != null && !mCanceled) {
                            listener.onRequestError(response.code(), response.message());
                        }
                        return;
                    }
                    String result = mRequest.parseResult(response);
                    if (listener != null && !mCanceled) {
                        if (result != null) {
                            listener.onRequestComplete(response.code());
                        } else {
                            listener.onRequestError(-3, "stream read failed");
                        }
                    }
                } finally {
                    // The response is closed on every path, including errors and cancels.
                    response.close();
                }
            }
        });
    }

    @Override
    public void cancel() {
        // The flag is set before cancelling the call, so the onFailure that the cancel triggers
        // returns without reporting.
        mCanceled = true;
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }
}
