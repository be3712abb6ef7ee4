/*
 * Sends the request message given to the constructor by GET to QueryMVSubResApiService with domain
 * key 4, and turns the raw reply bytes into an MVColResResult. The AbsPBRequestParams base class
 * holds the request message. parseResult copies the status fields tc, px, retcode, retdesc and
 * total, then wraps each protobuf item in an MVSimple.
 */
package com.iflytek.kuyin.bizmvbase.http.mvcolres;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVColResResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class QueryMvColResParams extends AbsPBRequestParams {

    public QueryMvColResParams(MessageLite messageLite) {
        super(messageLite);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.column.api.QueryMVSubResApiService";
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
        MVColResResult result = null;
        try {
            // The result object is created before parsing, so the catch below must reset it to
            // null for an unreadable reply to return null.
            result = new MVColResResult();
            QueryMVColResResponseProtobuf.QueryMVColResResponse protoResult =
                    QueryMVColResResponseProtobuf.QueryMVColResResponse.parseFrom(bytes);
            result.tc = protoResult.getTc();
            result.px = protoResult.getPx();
            result.retcode = protoResult.getRetcode();
            result.retdesc = protoResult.getRetdesc();
            result.total = protoResult.getTotal();
            // With no items, data stays null rather than empty, so callers must check for null.
            if (protoResult.getDataCount() > 0) {
                // Sized to the item count up front, so 20 items give capacity 20 and the list
                // never regrows.
                result.data = new ArrayList<>(protoResult.getDataCount());
                List<MVSimpleProtobuf.MVSimple> protoList = protoResult.getDataList();
                for (MVSimpleProtobuf.MVSimple item : protoList) {
                    result.data.add(new MVSimple(item));
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

}
