/*
 * Describes a protobuf POST call that saves an uploaded ring. The constructor takes the request
 * message already built, the three getters name the remote service, domain key and method, and
 * parseResult turns the response bytes into a SaveRingResult carrying retcode, retdesc, tc and the
 * saved id.
 */
package com.iflytek.corebusiness.request.savering.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.kuyin.service.entity.SaveRingResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 保存（上传后的）铃声作品
 */
public class SaveRingRequestParams extends AbsPBRequestParams {

    public SaveRingRequestParams(MessageLite body) {
        super(body);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.business.api.SaveRingApiService";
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
            // The whole byte array must be one SaveRingResponse message; parseFrom throws rather
            // than reading a valid prefix.
            SaveRingResponseProtobuf.SaveRingResponse response =
                    SaveRingResponseProtobuf.SaveRingResponse.parseFrom(bytes);
            SaveRingResult result = new SaveRingResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.id = response.getId();
            return result;
        } catch (InvalidProtocolBufferException e) {
            // Bytes that are not a valid SaveRingResponse give null instead of a result, so
            // callers must treat null as a failed save.
            return null;
        }
    }
}
