/*
 * Describes the ring search request: service name, GET, domain key 4, and parsing of a protobuf
 * reply into a QuerySearchRingResult. The result holds the session id, the page cursor, the rings
 * and the recommended words.
 */
package com.iflytek.ringres.search.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.service.entity.RecommendWordProtobuf;
import com.iflytek.kuyin.service.entity.RingResProtobuf;
import com.iflytek.kuyin.service.entity.SearchRingRequestProtobuf;
import com.iflytek.kuyin.service.entity.SearchRingResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 铃声搜索
 * SearchRingRequest.proto / SearchRingResponse.proto
 */
public class QuerySearchRingParams extends AbsPBRequestParams<SearchRingRequestProtobuf.SearchRingRequest> {

    public QuerySearchRingParams(SearchRingRequestProtobuf.SearchRingRequest entity) {
        super(entity);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.search.api.RingSearchApiService";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public int getKuyinDomainKey() {
        return 4;
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            SearchRingResponseProtobuf.SearchRingResponse response =
                    SearchRingResponseProtobuf.SearchRingResponse.parseFrom(data);
            QuerySearchRingResult result = new QuerySearchRingResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            // The returned ssid and px are the kind of values RingSearchRequestHelper takes as the
            // search session and page cursor.
            result.ssid = response.getSsid();
            result.px = response.getPx();
            // The reply's hasmore is an integer: exactly 1 means more pages; any other value, 0
            // included, means none.
            result.hasmore = response.getHasmore() == 1;
            result.sortstg = response.getSortstg();
            result.rsrc = response.getRsrc();
            // Both lists are sized from the reply counts and filled in reply order. Unlike the
            // recommended-word parser, neither list skips blank entries.
            result.data = new ArrayList<>(response.getDataCount());
            for (RingResProtobuf.RingRes ring : response.getDataList()) {
                result.data.add(new RingResItem(ring));
            }
            result.rws = new ArrayList<>(response.getRwsCount());
            for (RecommendWordProtobuf.RecommendWord word : response.getRwsList()) {
                result.rws.add(new Word(word));
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            // A reply that fails to parse yields null.
            return null;
        }
    }
}
