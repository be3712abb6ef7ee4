package com.iflytek.drip.filetransfersdk.http.volley;

import java.util.Collections;
import java.util.Map;

/**
 * A request run by a {@link RequestQueue}. Its body can be streamed to a {@link ResultListener}
 * as it arrives; the end is told to the success or error listener, unless cancelled.
 */
public abstract class Request<T> {

    public interface SuccessListener<T> {
        <R> void onResponse(R request, T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /**
     * Takes the response as it arrives.
     */
    public interface ResultListener {
        /**
         * @return 0 to go on, -2 when cancelled, else an error code that ends the request
         */
        int onStart(long contentLength, String mimeType, String url, String contentLocation,
                    String contentDisposition, String decodedContentLocation, Map<String, String> headers);

        void onData(byte[] data, int length);

        /**
         * @return true to hand the body to this listener, false to collect it as the response
         */
        boolean isAllowDataToBackBusiness();
    }

    private final String url;
    private final SuccessListener<T> successListener;
    private final ErrorListener errorListener;
    private ResultListener resultListener;
    private volatile boolean canceled;

    protected Request(String url, SuccessListener<T> successListener, ErrorListener errorListener) {
        this.url = url;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * Does the network work on the queue's thread.
     */
    protected abstract T perform() throws VolleyError;

    final void run() {
        if (canceled) {
            return;
        }
        try {
            T response = perform();
            if (!canceled && successListener != null) {
                successListener.onResponse(this, response);
            }
        } catch (VolleyError e) {
            if (!canceled && errorListener != null) {
                errorListener.onErrorResponse(e);
            }
        }
    }
}
