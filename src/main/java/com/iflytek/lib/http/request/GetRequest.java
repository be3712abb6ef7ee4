/*
 * Builds a GET from the protocol's URL for the parameters, with BaseRequest's protobuf
 * Content-Type header and no body.
 */
package com.iflytek.lib.http.request;

import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;

import okhttp3.Request;

/**
 * Get请求的request实现类: the URL from the protocol carries everything, there is no body.
 */
class GetRequest extends BaseRequest {

    GetRequest(IRequestParams params, IRequestProtocol protocol) {
        super(params, protocol);
    }

    @Override
    public Request generateRequest() {
        // Stays null when the protocol or the parameters are missing.
        Request request = null;
        if (mProtocol != null && mRequestParams != null) {
            request = new Request.Builder().url(mProtocol.generateUrl(mRequestParams))
                    .headers(getRequestHeader()).get().build();
        }
        return request;
    }
}
