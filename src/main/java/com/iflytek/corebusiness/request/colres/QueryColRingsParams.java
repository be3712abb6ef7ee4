/*
 * Describes the column rings query (domain key 4, GET). It turns the answer into a
 * QueryColRingsResult with the paging values px and total plus one RingResItem per ring.
 */
package com.iflytek.corebusiness.request.colres;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.service.entity.QueryColRingsResponseProtobuf;
import com.iflytek.kuyin.service.entity.RingResProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 查询栏目下的铃声
 */
public class QueryColRingsParams extends AbsPBRequestParams {

    public QueryColRingsParams(MessageLite body) {
        super(body);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.column.api.QueryColRingsApiService";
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
        try {
            QueryColRingsResponseProtobuf.QueryColRingsResponse response =
                    QueryColRingsResponseProtobuf.QueryColRingsResponse.parseFrom(bytes);
            QueryColRingsResult result = new QueryColRingsResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            // px and total feed QueryColRingsResult.hasMore, which decides whether another page is
            // requested.
            result.px = response.getPx();
            result.total = response.getTotal();
            // The list is pre-sized to the ring count; data is always non-null and is empty when
            // the page has no rings.
            result.data = new ArrayList<>(response.getDataCount());
            for (RingResProtobuf.RingRes ring : response.getDataList()) {
                result.data.add(new RingResItem(ring));
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            // Unparseable bytes give null, which AbstractBaseListPresenter reports as a parse
            // error.
            return null;
        }
    }
}
