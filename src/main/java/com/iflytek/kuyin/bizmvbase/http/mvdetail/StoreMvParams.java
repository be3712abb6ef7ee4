/*
 * Sends a POST to StoreMVApiService with domain key 5 and reads the protobuf reply into a
 * BaseResult holding only tc, retcode and retdesc.
 */
package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.kuyin.service.entity.StoreMVResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

public class StoreMvParams extends AbsPBRequestParams {
    public StoreMvParams(MessageLite messageLite) {
        super(messageLite);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.StoreMVApiService";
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
        // Null is returned when parseFrom throws, because the BaseResult is created only after a
        // successful parse. Callers must check for null.
        BaseResult result = null;
        try {
            StoreMVResponseProtobuf.StoreMVResponse protoResult =
                    StoreMVResponseProtobuf.StoreMVResponse.parseFrom(bytes);
            result = new BaseResult();
            result.tc = protoResult.getTc();
            result.retcode = protoResult.getRetcode();
            result.retdesc = protoResult.getRetdesc();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }
}
