package com.iflytek.ringdiyclient;

import android.content.Context;
import android.util.Base64;

import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The program's request protocol: POST {base}/{domainKey}/{requestName} with the serialized
 * request as body; a GET carries it URL-safe Base64 in the query parameter "req". The base URL is
 * the setting kuyin_api_base_url, or the system property of that name where one is set.
 */
public class RequestProtocol implements IRequestProtocol {
    private static final String KEY_BASE_URL = "kuyin_api_base_url";
    private final String mBaseUrl;

    public RequestProtocol(Context context) {
        mBaseUrl = System.getProperty(KEY_BASE_URL, context.getString(R.string.kuyin_api_base_url));
    }

    @Override
    public String generateUrl(IRequestParams params) {
        String url = mBaseUrl + "/" + params.getKuyinDomainKey() + "/" + params.getRequestName();
        if ("GET".equals(params.getRequestMethod())) {
            byte[] body = params.getRequestBody();
            url += "?req=" + Base64.encodeToString(body != null ? body : new byte[0],
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        return url;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
