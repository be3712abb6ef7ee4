/*
 * Times each call through the rest of the chain and, when Logger.logFlag is set, logs the method,
 * URL, status and milliseconds.
 */
package com.iflytek.lib.http.interceptors;

import com.iflytek.lib.utility.logprinter.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's URL and the reply's status while logging is on.
 */
public class LoggerInterceptor implements Interceptor {
    private static final String TAG = "LoggerInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Taken before proceed so the time covers the network and any later interceptors.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // A failing call throws from proceed and is never logged.
        if (Logger.logFlag) {
            Logger.log().d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                    + " in " + (System.currentTimeMillis() - start) + "ms");
        }
        return response;
    }
}
