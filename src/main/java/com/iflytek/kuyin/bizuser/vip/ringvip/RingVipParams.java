/*
 * Request parameters for the ring VIP services. The service name picks the endpoint and the body
 * is a protobuf message. Every reply is parsed as a QueryRingVipResponse into a
 * QueryRingDiyResult.
 */
package com.iflytek.kuyin.bizuser.vip.ringvip;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.corebusiness.request.biz.QueryRingDiyResult;
import com.iflytek.kuyin.service.entity.QueryRingVipResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 铃声会员的请求：查询或开通（QueryRingVipApiService），退订（UnsubscribeRingVipApiService）；
 * 应答都是会员有效期
 */
public class RingVipParams extends AbsPBRequestParams {
    private final String mService;

    public RingVipParams(String service, MessageLite body) {
        super(body);
        mService = service;
    }

    @Override
    public String getRequestName() {
        // The service name is appended to a fixed package prefix, so QueryRingVipApiService gives
        // com.iflytek.kuyin.service.api.account.api.QueryRingVipApiService.
        return "com.iflytek.kuyin.service.api.account.api." + mService;
    }

    @Override
    public int getKuyinDomainKey() {
        return 5;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        try {
            QueryRingVipResponseProtobuf.QueryRingVipResponse response =
                    QueryRingVipResponseProtobuf.QueryRingVipResponse.parseFrom(bytes);
            QueryRingDiyResult result = new QueryRingDiyResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.validTime = response.getValidtime();
            return result;
        } catch (InvalidProtocolBufferException e) {
            // Bytes that do not parse give null, which the callers' listeners have to treat as a
            // failed reply.
            return null;
        }
    }
}
