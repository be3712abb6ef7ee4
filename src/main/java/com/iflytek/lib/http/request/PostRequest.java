package com.iflytek.lib.http.request;

import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;

import okhttp3.w;

/**
 * Post请求的request实现类
 */
class PostRequest extends BaseBodyRequest {

    PostRequest(IRequestParams params, IRequestProtocol protocol) {
        super(params, protocol);
    }

    @Override
    public w generateRequest() {
        // Returns null when the protocol or the params are missing. Otherwise the URL, headers and
        // body all come from them.
        w request = null;
        if (mProtocol != null && mRequestParams != null) {
            w.a builder = new w.a();
            builder.a(mProtocol.generateUrl(mRequestParams));
            builder.a(getRequestHeader());
            builder.a(generateRequestBody());
            request = builder.b();
        }

        return request;
    }
}
