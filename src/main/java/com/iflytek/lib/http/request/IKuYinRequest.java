package com.iflytek.lib.http.request;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * One request made through the okhttp client: its name, headers, reply parser and cancelling.
 */
public interface IKuYinRequest<T> {
    String getRequestName();

    Headers getRequestHeader();

    T parseResult(Response response);

    void cancel();

    boolean isCanceled();
}
