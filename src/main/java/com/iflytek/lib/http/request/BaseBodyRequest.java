/*
 * Base for requests that carry a body: generateRequestBody wraps the parameters' body bytes as
 * application/x-protobuf, the same type BaseRequest puts in the Content-Type header.
 */
package com.iflytek.lib.http.request;

import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A request that sends its parameters as a protobuf body.
 */
abstract class BaseBodyRequest extends BaseRequest {
    static final String PROTOBUF_TYPE = "application/x-protobuf";

    BaseBodyRequest(IRequestParams params, IRequestProtocol protocol) {
        super(params, protocol);
    }

    protected RequestBody generateRequestBody() {
        return RequestBody.create(MediaType.parse(PROTOBUF_TYPE), mRequestParams.getRequestBody());
    }
}
