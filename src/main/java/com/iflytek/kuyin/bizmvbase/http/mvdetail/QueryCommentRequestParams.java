/*
 * Sends a POST to AddMVCommentApiService with domain key 5 and turns the protobuf reply into an
 * AddCommentResult. Besides the status fields, it copies the reply's id field so a caller can read
 * it after the call.
 */
package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.kuyin.service.entity.AddMVCommentInfoResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

public class QueryCommentRequestParams extends AbsPBRequestParams {

    public QueryCommentRequestParams(MessageLite messageLite) {
        super(messageLite);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.AddMVCommentApiService";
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
        // Typed as AddCommentResult so that id can be set. The method returns it as a BaseResult,
        // so callers must cast it to read id.
        AddCommentResult result = null;
        try {
            AddMVCommentInfoResponseProtobuf.AddMVCommentInfoResponse protoResult =
                    AddMVCommentInfoResponseProtobuf.AddMVCommentInfoResponse.parseFrom(bytes);
            result = new AddCommentResult();
            result.retdesc = protoResult.getRetdesc();
            result.retcode = protoResult.getRetcode();
            result.tc = protoResult.getTc();
            result.id = protoResult.getId();
        } catch (InvalidProtocolBufferException e) {
            // A malformed reply is printed and null is returned, since result is assigned only
            // after parseFrom succeeds.
            e.printStackTrace();
        }
        return result;
    }
}
