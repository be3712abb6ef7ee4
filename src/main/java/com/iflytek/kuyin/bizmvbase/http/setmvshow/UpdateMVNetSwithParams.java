/*
 * Builds the POST request that switches a network MV on or off and decodes the protobuf reply into
 * a plain BaseResult with retcode, retdesc and tc. Its constructor sets no cache mode. When
 * parseFrom throws, the stack trace is printed and null is returned.
 */
package com.iflytek.kuyin.bizmvbase.http.setmvshow;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.UpdateMVNetSwitchRequestProtobuf;
import com.iflytek.kuyin.service.entity.UpdateMVNetSwitchResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

public class UpdateMVNetSwithParams extends
        AbsPBRequestParams<UpdateMVNetSwitchRequestProtobuf.UpdateMVNetSwitchRequest> {

    public UpdateMVNetSwithParams(UpdateMVNetSwitchRequestProtobuf.UpdateMVNetSwitchRequest body) {
        super(body);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.UpdateMVNetSwithApiService";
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
            UpdateMVNetSwitchResponseProtobuf.UpdateMVNetSwitchResponse pb = UpdateMVNetSwitchResponseProtobuf.UpdateMVNetSwitchResponse
                    .parseFrom(pbResult);
            // Only the status fields are read from the reply, so a plain BaseResult is enough.
            BaseResult item = new BaseResult();
            item.retcode = pb.getRetcode();
            item.retdesc = pb.getRetdesc();
            item.tc = pb.getTc();
            baseResult = item;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return baseResult;
    }

}
