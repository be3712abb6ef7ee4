/*
 * Builds a POST OkHttp request: the protocol supplies the URL, and the inherited getRequestHeader
 * and generateRequestBody supply headers and body.
 */
package com.iflytek.lib.http.request;

import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;

import okhttp3.Request;

/**
 * Post请求的request实现类
 */
class PostRequest extends BaseBodyRequest {

    PostRequest(IRequestParams params, IRequestProtocol protocol) {
        super(params, protocol);
    }

    @Override
    public Request generateRequest() {
        // Stays null when protocol or params is missing.
        Request request = null;
        if (mProtocol != null && mRequestParams != null) {
            Request.Builder builder = new Request.Builder();
            builder.url(mProtocol.generateUrl(mRequestParams));
            builder.headers(getRequestHeader());
            builder.post(generateRequestBody());
            request = builder.build();
        }

        return request;
    }
}
