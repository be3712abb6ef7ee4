/*
 * Describes the recommended-ring request for the shared HTTP layer: the service name, GET, domain
 * key 4, and how a protobuf reply becomes a QueryRecmRingResult. The caller builds the request
 * entity and hands it to the base class.
 */
package com.iflytek.ringres.recommend.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.service.entity.QueryRingRecmRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryRingRecmResponseProtobuf;
import com.iflytek.kuyin.service.entity.RingResProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 推荐铃声列表
 * QueryRingRecmRequest.proto / QueryRingRecmResponse.proto
 */
public class QueryRecmRingParams extends AbsPBRequestParams<QueryRingRecmRequestProtobuf.QueryRingRecmRequest> {

    public QueryRecmRingParams(QueryRingRecmRequestProtobuf.QueryRingRecmRequest entity) {
        super(entity);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.column.api.QueryRingRecmApiService";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public int getKuyinDomainKey() {
        return 4;
    }

    /**
     * Copies the header fields, the paging fields px and total, and the recm value. It then wraps
     * each ring in a RingResItem, in reply order. Bytes that are not a valid reply give null
     * instead of an exception.
     */
    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryRingRecmResponseProtobuf.QueryRingRecmResponse response =
                    QueryRingRecmResponseProtobuf.QueryRingRecmResponse.parseFrom(data);
            QueryRecmRingResult result = new QueryRecmRingResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.px = response.getPx();
            result.total = response.getTotal();
            result.recm = response.getRecm();
            // The list is sized to the reply's ring count. An empty reply gives an empty list
            // rather than null, and canCache then refuses to cache it.
            result.ringResItems = new ArrayList<>(response.getDataCount());
            for (RingResProtobuf.RingRes ring : response.getDataList()) {
                result.ringResItems.add(new RingResItem(ring));
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }
}
