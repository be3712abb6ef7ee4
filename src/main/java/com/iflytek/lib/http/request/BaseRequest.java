/*
 * Sends a request built by the subclass through the shared okhttp client, parses the protobuf
 * reply through the parameters, and posts the outcome to listeners through the API's delivery
 * handler. The cache mode of the parameters decides whether a stored reply is posted before the
 * network call, after a failure, or only written after a success. Timing and outcome go to the
 * stats callback when one is set. cancel() marks the request so that runnables already posted skip
 * their listeners, and it cancels the current okhttp call.
 */
package com.iflytek.lib.http.request;

import android.os.Handler;

import com.iflytek.lib.http.cache.KuYinRequestCache;
import com.iflytek.lib.http.listener.OnCacheListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.http.stats.HttpStats;
import com.iflytek.lib.http.stats.IHttpStatsCallback;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A protobuf request of the newer program. Listeners are called on the main thread. Failure codes:
 * -2 no network or no connection, -1 timeout, -3 unreadable reply, else the HTTP status.
 */
public abstract class BaseRequest implements IKuYinRequest<BaseResult> {
    private static final String TAG = "BaseRequest";
    public static final int ERROR_TIMEOUT = -1;
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_PARSE = -3;

    protected IRequestParams mRequestParams;
    protected IRequestProtocol mProtocol;
    /**
     * Volatile because a retry replaces the call on an okhttp thread while cancel() reads it on
     * the caller's thread.
     */
    private volatile Call mCall;
    /**
     * Checked inside every posted runnable, so a cancel that comes after the post still keeps the
     * listener from being called.
     */
    private volatile boolean mCanceled;

    BaseRequest(IRequestParams params, IRequestProtocol protocol) {
        mRequestParams = params;
        mProtocol = protocol;
    }

    public abstract Request generateRequest();

    @Override
    public String getRequestName() {
        return mRequestParams != null ? mRequestParams.getRequestName() : null;
    }

    @Override
    public Headers getRequestHeader() {
        // The protobuf Content-Type is sent with every request, GET ones included.
        return new Headers.Builder().add("Content-Type", BaseBodyRequest.PROTOBUF_TYPE).build();
    }

    @Override
    public BaseResult parseResult(Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            // Reads the whole body into memory; a read failure yields null, which enqueue reports
            // as ERROR_PARSE.
            return mRequestParams.parseResult(body.bytes());
        } catch (IOException e) {
            Logger.log().e(TAG, "read reply failed: " + e.getMessage());
            return null;
        }
    }

    public <T extends BaseResult> BaseRequest enqueue(OnRequestListener<T> listener) {
        return enqueue(listener, null);
    }

    public <T extends BaseResult> BaseRequest enqueue(OnRequestListener<T> listener,
            OnCacheListener<T> cacheListener) {
        return enqueue(listener, cacheListener, false);
    }

    /**
     * With retry, a request that fails without a reply (no connection, timeout) is sent once more
     * before the failure is reported.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseResult> BaseRequest enqueue(OnRequestListener<T> listener,
            OnCacheListener<T> cacheListener, final boolean retry) {
        // Unchecked casts: the listener receives whatever BaseResult subclass the parameters'
        // parser builds, so T must match it.
        final OnRequestListener<BaseResult> l = (OnRequestListener<BaseResult>) listener;
        final OnCacheListener<BaseResult> cl = (OnCacheListener<BaseResult>) cacheListener;
        final KuYinRequestAPI api = KuYinRequestAPI.getInstance();
        final int cacheMode = mRequestParams.getCacheMode();
        // The key is built only when caching is on; with mode 0 no cache entry is read or written.
        final String cacheKey = cacheMode != 0 ? mRequestParams.getCacheKey() : null;

        // Modes are bit flags: mode 3 (1|2) posts the stored reply now and again if the network
        // fails, while mode 4 matches neither test and only stores.
        if ((cacheMode & AbsPBRequestParams.CACHE_MODE_FIRST) != 0) {
            deliverCache(api, cl, KuYinRequestCache.getInstance().get(cacheKey));
        }

        final HttpStats stats = new HttpStats();
        stats.mCmd = getRequestName();
        stats.mStartRequest = System.currentTimeMillis();
        Request request = generateRequest();
        stats.mOriginalUrl = request.url().toString();
        mCall = api.getClient().newCall(request);
        api.printInterfaceRequestLog(getRequestName(), "request: " + stats.mOriginalUrl);
        mCall.enqueue(new Callback() {
            private boolean mRetried;

            @Override
            public void onFailure(Call call, IOException e) {
                // At most one retry, because the flag lives in this callback object, which is
                // reused for the clone. A Call can run only once, so a clone is queued, and mCall
                // points at it so that cancel() reaches it.
                if (retry && !mRetried && !mCanceled) {
                    mRetried = true;
                    mCall = call.clone();
                    mCall.enqueue(this);
                    return;
                }
                // SocketTimeoutException is an InterruptedIOException, so timeouts give -1; other
                // IO failures give -2.
                int code = e instanceof InterruptedIOException ? ERROR_TIMEOUT : ERROR_NETWORK;
                onStats(api, stats, false, String.valueOf(code), e.getMessage());
                // The stored reply is posted before the failure.
                if ((cacheMode & AbsPBRequestParams.CACHE_MODE_ON_FAIL) != 0) {
                    deliverCache(api, cl, KuYinRequestCache.getInstance().get(cacheKey));
                }
                deliverFailure(api, l, code, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                stats.mStartResponse = System.currentTimeMillis();
                BaseResult result = null;
                try {
                    if (response.isSuccessful()) {
                        result = parseResult(response);
                    }
                } finally {
                    // The response is closed in the finally block even when parsing throws.
                    response.close();
                }
                if (!response.isSuccessful() || result == null) {
                    // A 2xx reply that could not be parsed gives -3; otherwise the HTTP status is
                    // used, for example 404.
                    int code = response.isSuccessful() ? ERROR_PARSE : response.code();
                    onStats(api, stats, false, String.valueOf(code), response.message());
                    deliverFailure(api, l, code, response.message());
                    return;
                }
                // Success here means HTTP success and a parsed body; the server's retcode goes to
                // stats, and a result whose retcode is not "0000" still reaches onResponse.
                onStats(api, stats, true, result.retcode, result.retdesc);
                // Only results whose canCache() holds (retcode "0000" in BaseResult) are stored,
                // with the parameters' expiry.
                if (cacheKey != null && result.canCache()) {
                    KuYinRequestCache.getInstance().put(cacheKey, result,
                            mRequestParams.getCacheExpireTime());
                }
                deliverResponse(api, l, result);
            }
        });
        return this;
    }

    private void onStats(KuYinRequestAPI api, HttpStats stats, boolean ok, String code, String msg) {
        IHttpStatsCallback callback = api.getHttpStatsCallback();
        if (callback != null) {
            // The end of the request and the end of the response share one timestamp.
            stats.mEndResponse = System.currentTimeMillis();
            stats.mEndRequest = stats.mEndResponse;
            stats.mState = ok;
            stats.mErrorCode = code;
            stats.mErrorDetails = msg;
            callback.onHttpStats(stats);
        }
    }

    private void deliverCache(KuYinRequestAPI api, final OnCacheListener<BaseResult> cl,
            final BaseResult cached) {
        if (cl == null || cached == null) {
            return;
        }
        // Marked so that the listener can tell a stored reply from a fresh one.
        cached.setUseCache(true);
        api.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (!mCanceled) {
                    cl.onCacheResult(cached);
                }
            }
        });
    }

    private void deliverResponse(KuYinRequestAPI api, final OnRequestListener<BaseResult> l,
            final BaseResult result) {
        Handler delivery = api.getDelivery();
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (l != null && !mCanceled) {
                    l.onResponse(result);
                }
            }
        });
    }

    private void deliverFailure(KuYinRequestAPI api, final OnRequestListener<BaseResult> l,
            final int code, final String msg) {
        api.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (l != null && !mCanceled) {
                    l.onRequestFailed(code, msg);
                }
            }
        });
    }

    @Override
    public void cancel() {
        mCanceled = true;
        // Null before enqueue, in which case only the flag is set.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }
}
