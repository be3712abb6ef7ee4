/*
 * Sends a GET to QueryMVDetailApiService with domain key 4 and turns the protobuf reply into a
 * QueryMvDetailResult. The result's MvDetail wraps the reply's data message.
 */
package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.service.entity.QueryMVDetailResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

public class QueryMvDetailParams extends AbsPBRequestParams {

    public QueryMvDetailParams(MessageLite messageLite) {
        super(messageLite);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.column.api.QueryMVDetailApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        return 4;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        QueryMvDetailResult result = null;
        try {
            QueryMVDetailResponseProtobuf.QueryMVDetailResponse protoResult =
                    QueryMVDetailResponseProtobuf.QueryMVDetailResponse.parseFrom(bytes);
            result = new QueryMvDetailResult();
            // Built before the status fields from whatever getData returns. Protobuf message
            // getters return a default instance when the field is absent, so an MvDetail is
            // created even when retcode reports an error.
            result.mvDetail = new MvDetail(protoResult.getData());
            result.tc = protoResult.getTc();
            result.retdesc = protoResult.getRetdesc();
            result.retcode = protoResult.getRetcode();
        } catch (InvalidProtocolBufferException e) {
            // A rejected reply is printed and null is returned, since result is assigned only
            // after parseFrom succeeds.
            e.printStackTrace();
        }
        return result;
    }
}
