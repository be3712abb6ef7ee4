/*
 * Sends a POST to DelMVCommentApiService with domain key 5 and reads the protobuf reply into a
 * plain BaseResult. Only tc, retcode and retdesc are copied from the reply.
 */
package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.kuyin.service.entity.DelMVCommentInfoResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

public class DelMvCommentParams extends AbsPBRequestParams {
    public DelMvCommentParams(MessageLite messageLite) {
        super(messageLite);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.DelMVCommentApiService";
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
        // Stays null if parseFrom throws, because the BaseResult is created only after a
        // successful parse.
        BaseResult result = null;
        try {
            DelMVCommentInfoResponseProtobuf.DelMVCommentInfoResponse protoResult =
                    DelMVCommentInfoResponseProtobuf.DelMVCommentInfoResponse.parseFrom(bytes);
            result = new BaseResult();
            result.tc = protoResult.getTc();
            result.retcode = protoResult.getRetcode();
            result.retdesc = protoResult.getRetdesc();
        } catch (InvalidProtocolBufferException e) {
            // The error is only printed and the method still returns normally, so the caller gets
            // null instead of an exception.
            e.printStackTrace();
        }
        return result;
    }
}
