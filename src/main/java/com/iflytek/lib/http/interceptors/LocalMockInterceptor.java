package com.iflytek.lib.http.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Place for local mock replies while developing; the program ships none, so every request goes on
 * to the server.
 */
public class LocalMockInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
