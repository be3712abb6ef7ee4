/*
 * Wraps an already built SaveMVRequest protobuf as POST parameters for the shared protobuf HTTP
 * layer, naming the remote service and domain key, and turns the response bytes into a
 * SaveMvResult.
 */
package com.iflytek.kuyin.bizmvdiy.release.http;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.SaveMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.SaveMVResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

public class SaveMvRequestParams extends AbsPBRequestParams<SaveMVRequestProtobuf.SaveMVRequest> {

    public SaveMvRequestParams(SaveMVRequestProtobuf.SaveMVRequest obj) {
        super(obj);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.SaveMVApiService";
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
        SaveMvResult result = null;
        try {
            SaveMVResponseProtobuf.SaveMVResponse pb = SaveMVResponseProtobuf.SaveMVResponse.parseFrom(bytes);
            result = new SaveMvResult();
            result.retcode = pb.getRetcode();
            result.retdesc = pb.getRetdesc();
            result.id = pb.getId();
            result.tc = pb.getTc();
            result.coin = pb.getCoin();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }
}
