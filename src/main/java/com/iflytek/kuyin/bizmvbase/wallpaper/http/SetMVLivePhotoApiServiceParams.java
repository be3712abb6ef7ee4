/*
 * Builds the protobuf request that sets an MV as the live photo: domain key 5, a fixed remote
 * service name and POST. Only the status fields of the response are decoded, into a plain
 * BaseResult, and null is returned when the bytes cannot be parsed.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper.http;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.SetMVLivePhotoRequestProtobuf;
import com.iflytek.kuyin.service.entity.SetMVLivePhotoResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

public class SetMVLivePhotoApiServiceParams
        extends AbsPBRequestParams<SetMVLivePhotoRequestProtobuf.SetMVLivePhotoRequest> {

    public SetMVLivePhotoApiServiceParams(SetMVLivePhotoRequestProtobuf.SetMVLivePhotoRequest requestProtobuf) {
        super(requestProtobuf);
    }

    @Override
    public int getKuyinDomainKey() {
        // Fixed domain key 5, different from the 4 used by the history query.
        return 5;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.SetMVLivePhotoApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] dataBuff) {
        BaseResult baseResult = null;
        try {
            SetMVLivePhotoResponseProtobuf.SetMVLivePhotoResponse responseProtobuf =
                    SetMVLivePhotoResponseProtobuf.SetMVLivePhotoResponse.parseFrom(dataBuff);
            // A plain BaseResult with only retcode, retdesc and tc, because the response carries
            // no payload to decode.
            baseResult = new BaseResult();
            baseResult.retcode = responseProtobuf.getRetcode();
            baseResult.retdesc = responseProtobuf.getRetdesc();
            baseResult.tc = responseProtobuf.getTc();
        } catch (InvalidProtocolBufferException e) {
            // Parse failure gives null, so callers have to tell it apart from a decoded error
            // retcode.
            e.printStackTrace();
            baseResult = null;
        }
        return baseResult;
    }
}
