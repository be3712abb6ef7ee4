/*
 * Sends a POST to DelMVApiService with domain key 5 and parses the protobuf reply into a
 * BaseResult that carries retcode, retdesc and tc.
 */
package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.kuyin.service.entity.DelMVResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

public class DelMvParams extends AbsPBRequestParams {
    public DelMvParams(MessageLite messageLite) {
        super(messageLite);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.DelMVApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        // Same key as the other POST services here, unlike QueryMvDetailParams and
        // QueryMvColResParams, which use 4.
        return 5;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        // Null signals failure: when parseFrom rejects the bytes, the assignment below is skipped
        // and this null is returned.
        BaseResult result = null;
        try {
            DelMVResponseProtobuf.DelMVResponse protoResult =
                    DelMVResponseProtobuf.DelMVResponse.parseFrom(bytes);
            result = new BaseResult();
            result.retcode = protoResult.getRetcode();
            result.retdesc = protoResult.getRetdesc();
            result.tc = protoResult.getTc();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }
}
