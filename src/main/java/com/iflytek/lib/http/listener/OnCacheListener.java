/*
 * Receives a result read from the request cache, marked useCache.
 */
package com.iflytek.lib.http.listener;

public interface OnCacheListener<T> {
    void onCacheResult(T result);
}
