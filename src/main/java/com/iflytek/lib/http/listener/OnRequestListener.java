/*
 * Receives a request's parsed result, or its failure code and message.
 */
package com.iflytek.lib.http.listener;

public interface OnRequestListener<T> {
    void onResponse(T result);

    void onRequestFailed(int errorCode, String errorMsg);
}
