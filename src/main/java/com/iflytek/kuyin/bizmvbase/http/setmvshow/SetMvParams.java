/*
 * Builds the POST request for the MV setting service and parses its protobuf reply into a
 * SetMvResult. The result carries the status fields and the hasset value. Unlike the contact
 * requests, its constructor sets no cache mode, so the base class default applies.
 */
package com.iflytek.kuyin.bizmvbase.http.setmvshow;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.SetMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.SetMVResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

public class SetMvParams extends
        AbsPBRequestParams<SetMVRequestProtobuf.SetMVRequest> {

    public SetMvParams(SetMVRequestProtobuf.SetMVRequest body) {
        super(body);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.pay.api.SetMVApiService";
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
    public BaseResult parseResult(byte[] pbResult) {
        BaseResult baseResult = null;
        try {
            SetMVResponseProtobuf.SetMVResponse pb = SetMVResponseProtobuf.SetMVResponse
                    .parseFrom(pbResult);
            SetMvResult item = new SetMvResult();
            item.retcode = pb.getRetcode();
            item.retdesc = pb.getRetdesc();
            item.tc = pb.getTc();
            // hasset is copied as a raw int with no mapping to a boolean.
            item.hasSet = pb.getHasset();
            baseResult = item;
        } catch (InvalidProtocolBufferException e) {
            // A parse failure prints the stack trace and leaves baseResult null, so callers
            // receive null.
            e.printStackTrace();
        }
        return baseResult;
    }

}
