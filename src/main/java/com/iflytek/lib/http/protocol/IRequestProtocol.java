package com.iflytek.lib.http.protocol;

import com.iflytek.lib.http.params.IRequestParams;

import okhttp3.Interceptor;

/**
 * The program's request protocol: the URL of a request, and (as an okhttp interceptor installed on
 * the client) the common headers.
 */
public interface IRequestProtocol extends Interceptor {
    String generateUrl(IRequestParams params);
}
