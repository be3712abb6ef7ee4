/*
 * Builds the shared header messages that are attached to requests.
 */
package com.iflytek.corebusiness.request.biz;

import com.iflytek.corebusiness.helper.APIBaseBuildHelper;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf;
import com.iflytek.kuyin.service.entity.ApiBaseRingRequestProtobuf;

/**
 * 每个请求都带的公共参数：版本、渠道、应用、设备与用户
 */
public class ApiBaseRequestParams {

    public static ApiBaseRequestProtobuf.ApiBaseRequest initApiBaseReqParams() {
        ApiBaseRequestProtobuf.ApiBaseRequest.Builder builder = ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder();
        // The helper fills the builder in place before build, so the built message carries
        // whatever base fields it set.
        APIBaseBuildHelper.setBaseParams(builder);
        return builder.build();
    }

    public static ApiBaseRingRequestProtobuf.ApiBaseRingRequest initApiBaseRingReqParams() {
        // The ring variant is built with no fields set.
        return ApiBaseRingRequestProtobuf.ApiBaseRingRequest.newBuilder().build();
    }
}
