/*
 * Builds the POST request that saves contact MV settings and reads back only the status fields.
 * The caller supplies the request body. parseResult decodes the protobuf reply into a plain
 * BaseResult holding retcode, retdesc and tc, and it returns null when the bytes cannot be parsed.
 * The domain key and cache mode are the same as those of the contact query request.
 */
package com.iflytek.kuyin.bizmvbase.http.savemvcontacts;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.SaveMVContactsRequestProtobuf;
import com.iflytek.kuyin.service.entity.SaveMVContactsResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 保存联系人MV
 */
public class SaveMvContactParams extends
        AbsPBRequestParams<SaveMVContactsRequestProtobuf.SaveMVContactsRequest> {

    public SaveMvContactParams(SaveMVContactsRequestProtobuf.SaveMVContactsRequest body) {
        super(body);
        // Cache mode 2 is applied to every instance, as in the query request.
        setCacheMode(2);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.SaveMVContactsApiService";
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
            SaveMVContactsResponseProtobuf.SaveMVContactsResponse returnPb = SaveMVContactsResponseProtobuf.SaveMVContactsResponse
                    .parseFrom(pbResult);
            // The reply carries no payload beyond its status, so callers can only check retcode,
            // retdesc and tc.
            baseResult = new BaseResult();
            baseResult.retcode = returnPb.getRetcode();
            baseResult.retdesc = returnPb.getRetdesc();
            baseResult.tc = returnPb.getTc();
        } catch (InvalidProtocolBufferException e) {
            baseResult = null;
        }
        return baseResult;
    }

}
